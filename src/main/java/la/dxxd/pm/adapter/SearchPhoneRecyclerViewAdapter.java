/*
 * Adapter that shows NotificationSearch items in a RecyclerView with two row kinds. It binds
 * message content directly for text types and starts a DownloadVoiceTask for voice-file types. The
 * constructor opens a DiskLruCache in an "AudioCacheL" directory. Static accessors give other
 * classes the click listener, the cache, downloadToStream and playVoice. playVoice creates one
 * MediaPlayer per call and keeps it in players until release() frees them all. Helpers build cache
 * directories, turn strings into MD5 hex keys, and copy an HTTP response into a stream.
 */
package la.dxxd.pm.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import la.dxxd.pm.R;
import la.dxxd.pm.model.notification.Notification;
import la.dxxd.pm.model.notification.NotificationSearch;
import la.dxxd.pm.utils.TimeFormatter;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.BaseViewHolder;
import unnamed.DownloadVoiceTask;
import unnamed.PlayerCompletionListener;
import unnamed.PlayerErrorListener;
import unnamed.PlayerPreparedListener;
import unnamed.TextViewHolder;
import unnamed.VoiceViewHolder;

/**
 * 通知页面的适配器
 */

public class SearchPhoneRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * 10*1024*1024 = 10,485,760 bytes, the maximum size given to DiskLruCache.open.
     */
    public static final int MAX_SIZE = 10*1024*1024;
    private List<NotificationSearch> notifications;
    private OnItemClickListener onItemClickListener;
    /**
     * Every MediaPlayer that playVoice creates is added here, even when setDataSource failed. The
     * list only grows until release() clears it.
     */
    private List<MediaPlayer> players;
    /**
     * Stays null if DiskLruCache.open throws, and getDiskCache then returns null.
     */
    private DiskLruCache diskCache;
    private Context context;

    public static OnItemClickListener getOnItemClickListener(SearchPhoneRecyclerViewAdapter adapter) {
        return adapter.onItemClickListener;
    }

    public static void playVoice(SearchPhoneRecyclerViewAdapter adapter, BaseViewHolder holder, Notification notification,
            int position, FileDescriptor fd) {
        adapter.playVoice(holder, notification, position, fd);
    }

    public static boolean downloadToStream(SearchPhoneRecyclerViewAdapter adapter, String urlString, OutputStream outputStream) {
        return adapter.downloadToStream(urlString, outputStream);
    }

    public static DiskLruCache getDiskCache(SearchPhoneRecyclerViewAdapter adapter) {
        return adapter.diskCache;
    }

    public SearchPhoneRecyclerViewAdapter(Context context, List<NotificationSearch> notifications) {
        // The caller's list is stored by reference, so later changes to it show up in getItemCount
        // and binding.
        this.notifications = notifications;
        players = new ArrayList<>();
        this.context = context;
        File cacheDir = getDiskCacheDir(context, "AudioCacheL");
        Log.e("file",cacheDir.getAbsolutePath());
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }
        try {
            // The cache is opened with app version 1 and one value per entry. The directory is
            // created first if it does not exist.
            diskCache = DiskLruCache.open(cacheDir, 1, 1, MAX_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //供外部使用的方法，传入点击的回调
    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;

    }

    @Override
    public int getItemViewType(int position) {
        int result;
        // voice_file and wdvoice_file map to 1. All other types, listed or unknown, map to 0. A
        // null message type throws NullPointerException from the string switch.
        switch (notifications.get(position).getMessage_type()){
            case "voice_text":
            case "wdvoice_text":
            case "sms":
            case "wdsms":
                result = 0;
                break;
            case "voice_file":
            case "wdvoice_file":
                result = 1;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // Only types 0 and 1 build a holder. Any other type returns null, but getItemViewType
        // never yields another value.
        switch (viewType) {
        case 0:
                View textView = LayoutInflater.from(parent.getContext())
                        .inflate(2130968671, parent, false);
                holder = new TextViewHolder(this,textView);
                break;
            case 1:
                View voiceView = LayoutInflater.from(parent.getContext())
                        .inflate(2130968670, parent, false);
                holder = new VoiceViewHolder(this,voiceView);
                break;
            default:
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        final NotificationSearch notification = notifications.get(position);
        // The pickup number is blank when search_wd_number is null; otherwise it gets the "取货号："
        // prefix.
        holder.pickupNumberText.setText(notification.getSearch_wd_number() == null ? "" : "取货号：" + notification.getSearch_wd_number());
        holder.phoneText.setText(notification.getSearch_phone());
        setTimeText(holder.timeText, notification);
        switch (getItemViewType(position)){
            case 0:
                TextViewHolder textHolder = (TextViewHolder)holder;
                TextViewHolder.getContentView(textHolder).setText(notification.getContent());
                break;
            case 1:
                // Every bind of a voice row starts a new DownloadVoiceTask with the content string
                // as its argument, so rebinding a recycled row starts another task.
                DownloadVoiceTask task = new DownloadVoiceTask(this, holder, notification, position);
                task.execute(notification.getContent());
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }


    /**
     * There are three cases. A delayed message not yet sent shows "将在 <delayed_time> 发送" in deep
     * blue. A delayed message already sent shows delayed_time in gray. Otherwise created_at is
     * shown in gray. All use the "MM-dd HH:mm" pattern.
     */
    private void setTimeText(TextView tv, Notification notification){    //设置文字颜色的信息
        if (notification.is_delayed_message()){
            if(!notification.is_delay_sent()){
                tv.setText("将在 " + TimeFormatter.format(notification.getDelayed_time(), "MM-dd HH:mm") + " 发送");
                tv.setTextColor(tv.getContext().getResources().getColor(R.color.colorDeepBlue));
            }else {
                tv.setText(TimeFormatter.format(notification.getDelayed_time(), "MM-dd HH:mm"));
                tv.setTextColor(tv.getContext().getResources().getColor(R.color.colorGray));
            }
        }else {
            tv.setText(TimeFormatter.format(notification.getCreated_at(), "MM-dd HH:mm"));
            tv.setTextColor(tv.getContext().getResources().getColor(R.color.colorGray));
        }
    }



    private void playVoice(BaseViewHolder holder, Notification notification, final int position, FileDescriptor fd) {
        final VoiceViewHolder voiceHolder = (VoiceViewHolder)holder;
        VoiceViewHolder.getTitleView(voiceHolder).setText(notification.getVoice_file_title());
        final TranslateAnimation animation = (TranslateAnimation)
                AnimationUtils.loadAnimation(context, R.anim.shake_horizontal);
        // REVERSE makes each repeat of the shake animation run backwards, so the view moves back
        // and forth.
        animation.setRepeatMode(Animation.REVERSE);
        final MediaPlayer player;
        player = new MediaPlayer();
        try {
            // The error listener is attached before setDataSource. The completion and prepared
            // listeners are attached after prepareAsync() has been called.
            player.setOnErrorListener(new PlayerErrorListener(this));
            player.setDataSource(fd);
            player.prepareAsync();
            player.setOnCompletionListener(new PlayerCompletionListener(this,voiceHolder));
            player.setOnPreparedListener(new PlayerPreparedListener(this, animation, player, voiceHolder));
        }catch (IOException e){
            Log.e(getClass().getSimpleName(), "丢你老妹，找不到文件IO错误");
        }
        players.add(player);
    }


    public void pause(){

    }

    public void release(){
        // Null entries are skipped. After clear() the released players are no longer referenced
        // here.
        for(MediaPlayer player : players){
            if(player!=null){
                player.release();
            }
        }
        players.clear();
    }



    public File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // The external cache is used when external storage is mounted or is not removable;
        // otherwise the internal cache is used. The result is <cache path>/<uniqueName>.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }


    public String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            // Produces the MD5 of the key's bytes in the platform default charset as 32 lowercase
            // hex characters. If MD5 is unavailable, it falls back to the decimal String.hashCode,
            // which can carry a leading '-'.
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = toHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private String toHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buffer.length; i++) {
            // Masking with 0xFF keeps negative bytes unsigned. For example, byte -1 gives 255,
            // written as "ff", and byte 10 gives "a", which is padded to "0a".
            String hex = Integer.toHexString(0xFF & buffer[i]);
            if (hex.length() == 1)
                sb.append('0');
            sb.append(hex);
        }
        return sb.toString();
    }


    private boolean downloadToStream(String urlString, OutputStream outputStream) {
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            // The URL passes through VolleySingleton.rewriteUrl before the connection is opened.
            final URL url = new URL(VolleySingleton.rewriteUrl(urlString));
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
            out = new BufferedOutputStream(outputStream, 8 * 1024);
            // Copies one byte at a time through two 8 KiB buffers until read() returns -1.
            for(int b; (b = in.read()) != -1;){
                out.write(b);
            }
            // true is chosen before the finally block runs, so an IOException while flushing or
            // closing is only printed. Closing out also closes the caller's outputStream.
            return true;
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }
}
