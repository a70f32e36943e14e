/*
 * Adapts a list of Notification records to a RecyclerView with two row types: type 0 rows show
 * text and type 1 rows show a voice clip. onBindViewHolder fills the shared badge, count, status
 * and time views, then either sets text and icon directly or starts a SendVoiceDownloadTask for
 * the voice content. The static bridge methods let classes outside this package reach the private
 * cache, listeners, download and player setup. Each MediaPlayer created in prepareVoicePlayer is
 * kept in players until release() frees them all, so the owner should call release() once the list
 * is no longer shown.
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
import android.widget.ImageView;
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
import la.dxxd.pm.utils.TimeFormatter;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.SendPlayerCompletionListener;
import unnamed.SendPlayerErrorListener;
import unnamed.SendPlayerPreparedListener;
import unnamed.SendViewHolder;
import unnamed.SendVoiceDownloadTask;
import unnamed.SendVoiceViewHolder;
import unnamed.SendTextViewHolder;

/**
 * 发信记录列表的adapter。
 */
public class SendListAdapter extends RecyclerView.Adapter<SendViewHolder> {
    //磁盘最大能存储音频缓存空间
    public static final int MAX_SIZE = 10 * 1024 * 1024;
    //全部的通知数据集
    private List<Notification> notifications;
    //OnItemClickListener
    private OnItemClickListener itemClickListener;
    //OnLongItemClickListener
    private OnItemLongClickListener itemLongClickListener;
    //音频播放器
    private List<MediaPlayer> players;
    /**
     * Used only to load the shake animation in prepareVoicePlayer.
     */
    private Context context;
    //磁盘缓存封装
    private DiskLruCache diskCache;

    /**
     * These static bridges take the adapter as an argument and hand back or call its private
     * members, so holder, listener and task classes in another package can use them without the
     * members being made public.
     */
    public static OnItemClickListener getOnItemClickListener(SendListAdapter adapter) {
        return adapter.itemClickListener;
    }

    public static OnItemLongClickListener getOnItemLongClickListener(SendListAdapter adapter) {
        return adapter.itemLongClickListener;
    }

    public static DiskLruCache getDiskCache(SendListAdapter adapter) {
        return adapter.diskCache;
    }

    /**
     * Forwards to the private downloadToStream and returns its result: true only when the whole
     * response was copied.
     */
    public static boolean downloadToStream(SendListAdapter adapter, String urlString, OutputStream outputStream) {
        return adapter.downloadToStream(urlString, outputStream);
    }

    public static void prepareVoicePlayer(SendListAdapter adapter, SendViewHolder holder, Notification message,
            int position, FileDescriptor fileDescriptor) {
        adapter.prepareVoicePlayer(holder, message, position, fileDescriptor);
    }

    public SendListAdapter(Context context,List<Notification> notifications){
        this.notifications=notifications;       //数据集合初始化
        this.players=new ArrayList<MediaPlayer>();
        this.context=context;

       //缓存目录的地址
        File cacheDir=getDiskCacheDir(context,"AudioCacheL");
        // Logs the resolved cache path at error level every time an adapter is constructed.
        Log.e("file", cacheDir.getAbsolutePath());
        // The directory is created before DiskLruCache.open so the cache has somewhere to write
        // its journal.
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        //封装处理缓存
        try {
            // App version 1 and one value per entry; MAX_SIZE is 10 * 1024 * 1024 = 10,485,760
            // bytes, beyond which the library evicts least recently used entries. If opening
            // fails, the trace is printed and diskCache stays null.
            diskCache=DiskLruCache.open(cacheDir,1,1,MAX_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //一系列的监听设置
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.itemClickListener=listener;
    }
    public void setOnItemLongClickListener(OnItemLongClickListener listener){
        this.itemLongClickListener=listener;
    }
    //因为是多类型的，所以重写该方法
    @Override
    public int getItemViewType(int position) {
        // Maps the message type string to a view type: the four text-like types give 0 and the two
        // file types give 1. Any other string also falls to 0, and a null type throws
        // NullPointerException from the string switch.
        Notification notification=notifications.get(position);
        int type=0;
        switch (notification.getMessage_type()){
            case "sms":
            case "voice_text":
            case "wdsms":
            case "wdvoice_text":
                type=0;
                break;
            case "voice_file":
            case "wdvoice_file":
                type=1;
                break;
        }
        return type;
    }
    //创建ViewHolder对象，返回继承了SendViewHolder的对象
    @Override
    public SendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a viewType other than 0 or 1, which getItemViewType never returns.
        SendViewHolder holder=null;
        switch (viewType){
            case 0://文本类型
                View textView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send_text,parent,false);
                // The adapter is passed in so the holder can read the listeners through the static
                // getters above.
                holder=new SendTextViewHolder(this,textView);
                break;
            case 1://语音播放类型
                View voiceView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send_voice_file,parent,false);
                holder=new SendVoiceViewHolder(this,voiceView);
                break;
        }
        return holder;
    }

    //绑定方法
    @Override
    public void onBindViewHolder( final SendViewHolder holder, final int position) {

        //从集合得到相关item的message对象
        final  Notification notification=notifications.get(position);
        // Fields common to both row types are bound first; the type-specific switch below only
        // adds to them.
        holder.phonesCount.setText(String.valueOf(notification.getPhones_count()));   //发送了几条属性
        holder.repliesCount.setText(String.valueOf(notification.getReplies_count()));
        holder.iconText.setText(notification.getIcon_text());
        updateReplyBadge(holder.replyBadge,notification);  //显示更新提示头像的方法
        updateSendStatus(notification.getStatus(), holder);
        bindTime(holder.timeView, notification);
        //区分类型设置显示
        switch (getItemViewType(position)) {
            case 0: {
                // This cast holds only because getItemViewType returned 0 and onCreateViewHolder
                // built a SendTextViewHolder for that type.
                final SendTextViewHolder viewHolder= (SendTextViewHolder) holder;
                viewHolder.contentView.setText(notification.getContent());//显示文本
                // An icon type of "sms" picks R.drawable.ca and every other value picks
                // R.drawable.cb; calling equals on getIcon_type() means a null icon type throws.
                if(notification.getIcon_type().equals("sms"))
                {viewHolder.iconView.setImageResource(R.drawable.ca);} //判断头像样式
                else {viewHolder.iconView.setImageResource(R.drawable.cb);}
                break;
            }
            case 1: {
                // The notification content is the argument passed to execute, and the holder and
                // position go to the task's constructor. A new task is started on every bind of a
                // voice row, including rebinds of a recycled holder.
                new SendVoiceDownloadTask(this,holder, notification,position).execute(notification.getContent()); //开启异步线程准备语音文件
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }   //返回数据集合的大小

    //显示复杂格式时间的方法
    private void bindTime(TextView textView,Notification notification){
        // Three cases: a delayed message not yet sent shows "将在 <time> 发送" in mainRed; a delayed
        // message already sent shows its delayed time in darkGray; any other message shows its
        // creation time in darkGray.
        if(notification.is_delayed_message()){
            if(!notification.is_delay_sent()){
                textView.setText("将在 "+ TimeFormatter.format(notification.getDelayed_time(),"MM-dd HH:mm")+" 发送");
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.mainRed));
            }else{
                textView.setText(TimeFormatter.format(notification.getDelayed_time(),"MM-dd HH:mm"));
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.darkGray));
            }
        }else{
            textView.setText(TimeFormatter.format(notification.getCreated_at(),"MM-dd HH:mm"));
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.darkGray));
        }
    }
    //更新提示是头像的方法
    private void updateReplyBadge(ImageView replyBadge,Notification notification){
        // The badge shows while there are unread replies, for example replies 5 and last viewed 3
        // give VISIBLE, while 3 and 3 give INVISIBLE. INVISIBLE keeps the badge's layout space,
        // and checking the current visibility first skips redundant setVisibility calls.
        if(notification.getReplies_count()>notification.getLast_viewed_replies_count()){
            if(replyBadge.getVisibility()!=View.VISIBLE){
                replyBadge.setVisibility(View.VISIBLE);
            }
        }else{
            if(replyBadge.getVisibility()==View.VISIBLE){
                replyBadge.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 准备音频的方法，设置播放器的各个监听
     */
    private void prepareVoicePlayer(final SendViewHolder holder, Notification message,int position,FileDescriptor fileDescriptor){
        // The cast holds only for holders built for view type 1.
        final SendVoiceViewHolder viewHolder=(SendVoiceViewHolder)holder;
        viewHolder.titleView.setText(message.getVoice_file_title());
        final TranslateAnimation shakeAnimation= (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.shake);
        // REVERSE makes each repeat of the shake play backwards, so the translation swings back
        // and forth.
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        final MediaPlayer player=new MediaPlayer();
        try {
            // The error listener is attached before setDataSource so errors during preparation can
            // reach it.
            player.setOnErrorListener(new SendPlayerErrorListener(this));//设置播放错误监听
            player.setDataSource(fileDescriptor);
            // Preparation runs asynchronously, so the prepared listener below does the work that
            // needs a ready player.
            player.prepareAsync();
            player.setOnCompletionListener(new SendPlayerCompletionListener(this,viewHolder));//设置播放结束监听
            player.setOnPreparedListener(new SendPlayerPreparedListener(this,shakeAnimation,player,viewHolder));//设置播放状态监听
        } catch (IOException e) {
            // An IOException from setDataSource is only logged; the player is still added to
            // players below, so release() frees it as well.
            Log.e(getClass().getSimpleName(),"丢你老妹，找不到文件IO错误");
        }
        players.add(player);    //加入音频播放集合
    }
    //设置显示状态
    private void updateSendStatus(String sendStatus,SendViewHolder holder){
        // Each status sets text, background drawable and icon visibility; only "success" shows the
        // icon. Any other status string leaves the recycled holder's previous values in place.
        switch(sendStatus){
            case "sending":
                holder.statusText.setText("等待发送...");
                holder.statusBackground.setBackgroundResource(R.drawable.item_send_unseen_tag);
                holder.statusIcon.setVisibility(View.GONE);
                break;
            case "success":
                holder.statusBackground.setBackgroundResource(R.drawable.item_send_unseen_tag);
                holder.statusText.setText("发送成功");
                holder.statusIcon.setVisibility(View.VISIBLE);
                break;
            case "failed":
                holder.statusIcon.setVisibility(View.GONE);
                holder.statusBackground.setBackgroundResource(R.drawable.item_send_tag);
                holder.statusText.setText("发送失败...");
                break;
        }
    }

    public void pause(){
    }
    //释放音频资源的方法
    public void release(){
        // Every player gathered from binds is released, and clearing the list lets the adapter
        // start again with no players.
        for(MediaPlayer player:players) {
            if (player != null) {
                player.release();
            }
        }
        players.clear();    //清除集合
    }

    //获取缓存目录的方法
    public File getDiskCacheDir(Context context,String uniqueName){
        String cachePath;   //缓存路径
        // Uses the app's external cache when external storage is mounted or is not removable;
        // otherwise it uses the internal cache directory.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())||
                !Environment.isExternalStorageRemovable()){
            cachePath=context.getExternalCacheDir().getPath();
        } else{
            cachePath=context.getCacheDir().getPath();
        }
        return new File(cachePath+ File.separator+uniqueName);
    }
    /**
     * Turns a key into a file-safe cache key: an MD5 digest gives 16 bytes and so a 32-character
     * lowercase hex string. If MD5 is unavailable, the decimal String.hashCode of the key is used
     * instead.
     */
    public String hashKeyForDisk(String key){
        String cacheKey;
        try{
            MessageDigest mDigest=MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey=toHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey=String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private String toHexString(byte[] bytes) {
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<bytes.length;i++){
            // Masking with 0xFF stops sign extension: byte -1 becomes 255 and then "ff", not
            // "ffffffff". A single-digit result such as 10 becomes "a" and is padded below to
            // "0a", so each byte always adds two characters.
            String hex=Integer.toHexString(0xFF & bytes[i]);
            if(hex.length()==1){
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    //下载
    private boolean downloadToStream(String urlString,OutputStream outputStream) {
        HttpURLConnection conn = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            // The URL is passed through VolleySingleton.rewriteUrl before it is opened.
            final URL url = new URL(VolleySingleton.rewriteUrl(urlString));
            conn = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(conn.getInputStream(), 8 * 1024);
            out = new BufferedOutputStream(outputStream, 8 * 1024);
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            // Flushed here so that a failed write reaches the catch. This returns true only after
            // the whole response has been copied; the finally block still runs afterwards.
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Cleanup runs on success and on failure. Closing the BufferedOutputStream also closes
            // the caller's outputStream, so the caller must not write to it afterwards.
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException in the try block, so the caller gets false whenever
        // the copy did not finish.
        return false;
    }

    /**
     * RecycleView Item 点击监听
     */
    public interface OnItemClickListener {
        /**
         * position is the adapter position of the clicked row.
         */
        void onItemClick(View view,int position);
    }

    /**
     * RecycleView Item 长按监听
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view,int position);
    }

}
