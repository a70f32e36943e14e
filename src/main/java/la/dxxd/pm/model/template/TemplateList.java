/*
 * A plain holder for one template row, with fields named after the server's keys and a getter and
 * setter for each. Besides the parsed values it carries a MediaPlayer that does not come from the
 * reply; the caller sets it. Nothing here creates or releases the player, so whoever sets it owns
 * its lifecycle.
 */
package la.dxxd.pm.model.template;

import android.media.MediaPlayer;

/**
 * One template of the template.list answer. template_type is "sms", "voice_text" or "voice_file";
 * for "voice_file" content is the audio URL and mediaPlayer is the row's player.
 */
public class TemplateList {
    private int id;
    private String title;
    private String content;
    private String template_type;
    /**
     * Kept as the raw string; its values are not checked here.
     */
    private String review_status;
    /**
     * Null until setMediaPlayer is called.
     */
    private MediaPlayer mediaPlayer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTemplate_type() {
        return template_type;
    }

    public void setTemplate_type(String template_type) {
        this.template_type = template_type;
    }

    public String getReview_status() {
        return review_status;
    }

    public void setReview_status(String review_status) {
        this.review_status = review_status;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }
}
