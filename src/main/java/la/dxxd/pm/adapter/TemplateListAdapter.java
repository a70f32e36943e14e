/*
 * Shows a list of message templates in a RecyclerView, using one row layout for text-style
 * templates and another for "voice_file" templates whose audio is played through each item's own
 * MediaPlayer. Selection is kept in a position-keyed map in which at most one row is checked.
 * Removing a row shifts that map so each state stays with its row. Audio is stored in a
 * DiskLruCache opened in the constructor and fetched over HTTP by downloadToStream. The helper
 * listener and task classes reach the adapter's private members through the public static
 * accessors, which take the adapter as their first argument.
 */
package la.dxxd.pm.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.model.event.TemplateSelectedEvent;
import la.dxxd.pm.model.template.TemplateList;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.PlayButtonClickListener;
import unnamed.PageScrollTask;
import unnamed.MediaErrorLogger;
import unnamed.PlaybackCompletionListener;
import unnamed.VoicePreparedListener;
import unnamed.TemplateSelectListener;
import unnamed.DeleteTemplateClickListener;
import unnamed.EditTemplateClickListener;
import unnamed.TemplateDeleteResponseListener;
import unnamed.TemplateErrorListener;
import unnamed.VoiceContentLoadTask;

public class TemplateListAdapter extends RecyclerView.Adapter<TemplateListAdapter.TemplateViewHolder> {

    /**
     * Stays null if DiskLruCache.open throws in the constructor, so getDiskCache can return null.
     */
    private DiskLruCache diskCache;

    /**
     * Cache size cap in bytes: 10 * 1024 * 1024 = 10,485,760, about 10 MiB.
     */
    public static final int MAX_SIZE = 10 * 1024 * 1024;

    private List<TemplateList> templateList = new ArrayList<>();

    /**
     * Maps adapter position to checked flag; bindCommonItem unboxes these values, so every
     * position that gets bound needs an entry here.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<>();

    private Context context;

    public TemplateListAdapter(Context context, List<TemplateList> templateList) {
        this.context = context;
        // The caller's list is kept as is, so later changes to it show up in this adapter.
        this.templateList = templateList;

        File diskCacheDir = getDiskCacheDir(context, "AudioCacheL");
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }
        try {
            // Arguments are app version 1 and one value per cache entry.
            diskCache = DiskLruCache.open(diskCacheDir, 1, 1, MAX_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Seeds a false entry for each row present now.
        for (int i = 0; i < templateList.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TemplateViewHolder viewHolder;
        View view;
        // View type 0 is the text layout; getItemViewType returns 1 for voice templates.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mobilex_template_normal_structure, parent, false);
            viewHolder = new TemplateNormalViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_mobilex_template_voice_structure, parent, false);
            viewHolder = new TemplateVoiceFileViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact type string "voice_file" selects the voice layout; every other type,
        // including "sms", uses the text layout.
        return templateList.get(position).getTemplate_type().equals("voice_file") ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(final TemplateViewHolder holder, final int position) {
        // Common bindings run first; for voice rows, bindVoiceItem later replaces the card click
        // listener set here.
        bindCommonItem(holder, position);

        if (holder instanceof TemplateNormalViewHolder) {
            bindNormalItem((TemplateNormalViewHolder) holder, position);
        } else {

            final TemplateVoiceFileViewHolder voiceFileViewHolder = (TemplateVoiceFileViewHolder) holder;
            // The text, status and player of a voice row are filled in later by bindVoiceItem,
            // which needs a FileDescriptor and can only be reached through the static
            // bindVoiceItem accessor.
            VoiceContentLoadTask voiceContentLoadTask = new VoiceContentLoadTask(this, voiceFileViewHolder, position);
            voiceContentLoadTask.execute(templateList.get(position).getContent());
        }


    }

    private void bindNormalItem(TemplateNormalViewHolder holder, int position) {
        TemplateList item = templateList.get(position);

        holder.contentText.setText(buildSmileText(item.getContent(), item.getTemplate_type()));
    }

    private void bindVoiceItem(TemplateVoiceFileViewHolder holder, int position, FileDescriptor fd) {
        TemplateList item = templateList.get(position);
        holder.voiceTitleText.setText(templateList.get(position).getTitle());
        holder.voiceStatusText.setText(String.format("(%s)", templateList.get(position).getReview_status()));
        // Cleared on every bind so a recycled view does not show the previous row's length.
        holder.voiceLengthText.setText("");

        // Each item owns its player; reset returns it to the idle state so setDataSource can be
        // called again when the row is rebound.
        MediaPlayer mediaPlayer = item.getMediaPlayer();
        mediaPlayer.reset();
        TranslateAnimation translateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.translate);
        // The animation is not started here; it is handed to the prepared listener.
        translateAnimation.setRepeatMode(Animation.REVERSE);

        // On voice rows a card click is handled by playback, replacing the selection listener from
        // bindCommonItem.
        holder.cardView.setOnClickListener(new PlayButtonClickListener(this, holder, position, mediaPlayer, item));
        try {
            mediaPlayer.setDataSource(fd);
            mediaPlayer.setOnErrorListener(new MediaErrorLogger(this));
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, holder));
            // prepareAsync returns at once; the prepared listener receives the player and the
            // animation.
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new VoicePreparedListener(this, holder, mediaPlayer, translateAnimation));
        } catch (IOException e) {
            // A failed setDataSource is only logged, and the row keeps its text but has no
            // prepared player.
            Log.e(getClass().getSimpleName(), "丢你老妹，找不到文件IO错误");
        }

    }

    /**
     * Reached through onVoicePlayCompleted; restores the active icon and lets the button be
     * pressed.
     */
    private void enablePlayButton(TemplateVoiceFileViewHolder holder) {
        holder.playButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_play_arrow_indigo_400_24dpx));
        holder.playButton.setEnabled(true);
    }

    /**
     * Reached through onVoicePlayStarted; the grey icon and disabled state block new presses
     * during playback.
     */
    private void disablePlayButton(TemplateVoiceFileViewHolder holder) {
        holder.playButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_play_arrow_grey_500_24dpx));
        holder.playButton.setEnabled(false);
    }

    private void bindCommonItem(final TemplateViewHolder holder, int position) {
        final TemplateList item = templateList.get(position);

        // Throws if the map has no entry for this position.
        holder.checkBox.setChecked(checkedStates.get(position));
        holder.cardView.setOnClickListener(new TemplateSelectListener(this, holder, position, item));

        holder.deleteButton.setOnClickListener(new DeleteTemplateClickListener(this, item, position, holder));
        holder.editButton.setOnClickListener(new EditTemplateClickListener(this, item));
    }

    @Override
    public int getItemCount() {
        return templateList.size();
    }

    public void removeItemAt(int position, TemplateViewHolder holder) {
        Log.e("position", "" + position);
        templateList.remove(position);
        // The chosen state follows its row, and a deleted chosen template leaves nothing chosen.
        boolean removedChecked = checkedStates.get(position);
        // Shifts each later state down one slot. For example, with four rows and position 1
        // removed, the list shrinks to 3, the loop copies state 2 to 1 and state 3 to 2, and then
        // key 3 is removed.
        for (int i = position; i < templateList.size(); i++) {
            checkedStates.put(i, checkedStates.get(i + 1));
        }
        checkedStates.remove(templateList.size());
        if (removedChecked) {
            EventBus.getDefault().post(new TemplateSelectedEvent(-1, null));
        }
        notifyItemRemoved(position);
        // Rebinds the rows after the removed one so their listeners get their new positions, since
        // each listener was built with the old position.
        notifyItemRangeChanged(holder.getLayoutPosition(), templateList.size() - position);
    }

    private SpannableString buildSmileText(CharSequence source, String templateType) {
        // "smile" is a placeholder that the icon span replaces, and the six spaces pad the gap
        // before the template text.
        SpannableString spannable = new SpannableString("smile" + "      " + source);


        ImageSpan imageSpan;
        // "sms" templates get the feedback icon; any other type gets the voice-over icon.
        if (templateType.equals("sms")) {
            Drawable smsDrawable = context.getResources().getDrawable((R.drawable.ic_feedback_indigo_400_18dpx));
            // An ImageSpan draws its drawable at its bounds, so they are set to the drawable's own
            // size.
            smsDrawable.setBounds(0, 0,
                    smsDrawable.getIntrinsicWidth(),
                    smsDrawable.getIntrinsicHeight());
            imageSpan = new ImageSpan(smsDrawable, DynamicDrawableSpan.ALIGN_BASELINE);

        } else {
            Drawable ttsDrawable = context.getResources().getDrawable((R.drawable.ic_record_voice_over_indigo_400_18dpx));
            ttsDrawable.setBounds(0, 0,
                    ttsDrawable.getIntrinsicWidth(),
                    ttsDrawable.getIntrinsicHeight());
            imageSpan = new ImageSpan(ttsDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
        }
        // Covers characters 0 to 5, exactly the placeholder word, so the icon stands in for it.
        spannable.setSpan(imageSpan, 0, "smile".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Single-choice toggle: the flag is read before every entry is cleared. With {0:false,
     * 1:true}, clicking 1 leaves all false, while clicking 0 gives {0:true, 1:false}.
     */
    private void selectItem(TemplateViewHolder holder, int position) {
        boolean checked = !checkedStates.get(position);
        for (Integer p : checkedStates.keySet()) checkedStates.put(p, false);
        checkedStates.put(position, checked);
        holder.checkBox.setChecked(checkedStates.get(position));
        // Rebinds every row so checkboxes cleared in the map also clear on screen.
        notifyDataSetChanged();
        Log.e("Checkable", "position-->" + position + " : " + checkedStates.get(position));
    }

    public void deleteTemplate(Map<String, String> params, int position, TemplateViewHolder holder) {
        String deleteUrl = "https://api.sms.example/api/v1/template.delete";

        // The response listener gets the position and holder, so the removal can use the row the
        // delete was started from.
        JSONObjectRequest request = new JSONObjectRequest(deleteUrl, params, new TemplateDeleteResponseListener(this, position, holder), new TemplateErrorListener(this));
        VolleySingleton.getInstance(context).getRequestQueue().add(request);

    }

    public File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // Uses external cache storage when it is mounted or cannot be removed, and otherwise uses
        // internal cache storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            try {
                // getExternalCacheDir can return null, and the resulting exception falls back to
                // the internal cache.
                cachePath = context.getExternalCacheDir().getPath();
            } catch (Exception e) {
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Turns a key such as a URL into a 32-character lowercase hex MD5 digest, made of characters
     * DiskLruCache accepts as a key. If MD5 is unavailable it falls back to the decimal
     * String.hashCode, which may start with '-'.
     */
    public String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest depends on it for
            // non-ASCII keys.
            mDigest.update(key.getBytes());
            cacheKey = toHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private String toHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension: byte -1 becomes 255, giving "ff" instead of
            // "ffffffff".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Pads single-digit values so each byte takes two characters; for example, 10 gives
            // "a", written as "0a".
            if (hex.length() == 1) {
                stringBuilder.append('0');
            }
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }

    /**
     * Copies the response body of the rewritten URL into the caller's stream. Returns true once
     * the whole body is read and false after an IOException. Closing the buffered writer in
     * finally also closes the caller's stream.
     */
    private boolean downloadToStream(String urlString, OutputStream outputStream) {

        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;

        try {
            URL url = new URL(VolleySingleton.rewriteUrl(urlString));
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
            // The buffers make the byte-by-byte loop below read and write in 8 KiB chunks.
            out = new BufferedOutputStream(outputStream, 8 * 1024);

            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            return true;
        } catch (IOException e) {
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

    private void scheduleDelayedRefresh(View view) {
        // Runs PageScrollTask 200 ms later on the view's UI queue.
        view.postDelayed(new PageScrollTask(this), 200);
    }

    // Static accessors for the listener and task classes built with this adapter
    public static Context getContext(TemplateListAdapter adapter) {
        // Gives helper classes the context used for resources and the request queue.
        return adapter.context;
    }

    public static void toggleSelected(TemplateListAdapter adapter, TemplateViewHolder holder, int position) {
        // Toggles single selection for the row, just as selectItem does.
        adapter.selectItem(holder, position);
    }

    public static Map<Integer, Boolean> getSelectedStates(TemplateListAdapter adapter) {
        // Returns the live map, so changes made through it change what bindCommonItem shows.
        return adapter.checkedStates;
    }

    public static void setSelectedView(TemplateListAdapter adapter, View view) {
        adapter.scheduleDelayedRefresh(view);
    }

    public static void onVoicePlayStarted(TemplateListAdapter adapter, TemplateVoiceFileViewHolder holder) {
        adapter.disablePlayButton(holder);
    }

    public static void onVoicePlayCompleted(TemplateListAdapter adapter, TemplateVoiceFileViewHolder holder) {
        adapter.enablePlayButton(holder);
    }

    public static DiskLruCache getDiskCache(TemplateListAdapter adapter) {
        // May be null if the cache failed to open in the constructor.
        return adapter.diskCache;
    }

    public static boolean downloadToStream(TemplateListAdapter adapter, String urlString, OutputStream outputStream) {
        // Exposes the private download to the helper classes; the same true/false contract
        // applies.
        return adapter.downloadToStream(urlString, outputStream);
    }

    public static void bindVoiceItem(TemplateListAdapter adapter, TemplateVoiceFileViewHolder holder, int position, FileDescriptor fd) {
        adapter.bindVoiceItem(holder, position, fd);
    }

    /**
     * Holds the views shared by both row layouts, so both layouts must define these four ids.
     */
    public static class TemplateViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        CheckBox checkBox;
        AppCompatButton deleteButton;
        AppCompatButton editButton;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            this.cardView = (CardView)itemView.findViewById(R.id.template_cardview);
            this.checkBox = (CheckBox)itemView.findViewById(R.id.check_box);
            this.deleteButton = (AppCompatButton)itemView.findViewById(R.id.button_delete);
            this.editButton = (AppCompatButton)itemView.findViewById(R.id.button_edit);
        }
    }

    public static class TemplateNormalViewHolder extends TemplateViewHolder {

       TextView contentText;

       public TemplateNormalViewHolder(View itemView) {
          super(itemView);


          // The text layout's content view uses the id voice_content_text.
          this.contentText = (TextView)itemView.findViewById(R.id.voice_content_text);
       }
    }

    /**
     * Holds the voice layout's extra views: title, length and review status texts, the play
     * button, and two progress images.
     */
    public static class TemplateVoiceFileViewHolder extends TemplateViewHolder {

       public TextView voiceTitleText;
       public TextView voiceLengthText;
       public TextView voiceStatusText;
       public AppCompatButton playButton;
       public ImageView playProgressBackground;
       public ImageView playProgressBlock;

       public TemplateVoiceFileViewHolder(View itemView) {
          super(itemView);
          this.voiceTitleText = (TextView)itemView.findViewById(R.id.voice_title_text);
          this.voiceLengthText = (TextView)itemView.findViewById(R.id.voice_length_text);
          this.voiceStatusText = (TextView)itemView.findViewById(R.id.voice_review_status_text);
          this.playButton = (AppCompatButton)itemView.findViewById(R.id.voice_play_button);
          this.playProgressBackground = (ImageView)itemView.findViewById(R.id.voice_progress_background);
          this.playProgressBlock = (ImageView)itemView.findViewById(R.id.voice_progress_block);
          Log.e("voiceViewHolder", "excute");
       }
    }
}
