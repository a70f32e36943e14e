/*
 * Mutable holder for one message record. Every field has exactly one getter and one setter; the
 * field declarations are spread between the accessors, but their order does not affect behavior.
 * Names follow snake_case, and the two boolean getters reuse the field names (is_delay_sent(),
 * is_delayed_message()) while their setters add a "set" prefix. NotificationDetail and
 * NotificationSearch extend this class, so renaming an accessor here changes them too.
 */
package la.dxxd.pm.model.notification;

public class Notification {
    private long id;
    private String created_at;
    private String content;
    private String message_type;
    private String status;
    private String delayed_time;
    /**
     * Like every int field here, this stays 0 until set, and the booleans stay false, so an object
     * that was never filled reads as zero counts and false flags.
     */
    private int last_viewed_replies_count;

    public String getDelayed_time() {
        return delayed_time;
    }

    public void setDelayed_time(String delayed_time) {
        this.delayed_time = delayed_time;
    }

    public int getLast_viewed_replies_count() {
        return last_viewed_replies_count;
    }

    public void setLast_viewed_replies_count(int last_viewed_replies_count) {
        this.last_viewed_replies_count = last_viewed_replies_count;
    }

    /**
     * Has no get or separate is prefix: the method name is the field name itself.
     */
    public boolean is_delay_sent() {
        return is_delay_sent;
    }

    public void setIs_delay_sent(boolean is_delay_sent) {
        this.is_delay_sent = is_delay_sent;
    }

    private boolean is_delay_sent;

    /**
     * Credits are held as an int, so fractional values cannot be stored.
     */
    public int getConsumed_credits() {
        return consumed_credits;
    }

    public void setConsumed_credits(int consumed_credits) {
        this.consumed_credits = consumed_credits;
    }

    private int consumed_credits;

    public String getVoice_file_title() {
        return voice_file_title;
    }

    public void setVoice_file_title(String voice_file_title) {
        this.voice_file_title = voice_file_title;
    }

    private String voice_file_title;

    /**
     * Paired with setIs_delayed_message below; the getter and setter names differ in more than
     * their prefix.
     */
    public boolean is_delayed_message() {
        return is_delayed_message;
    }

    public void setIs_delayed_message(boolean is_delayed_message) {
        this.is_delayed_message = is_delayed_message;
    }

    private boolean is_delayed_message;

    private String failed_reason;

    private String icon_type;

    private String icon_text;

    private int phones_count;

    private int replies_count;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreated_at() {
        return created_at;
    }

    /**
     * The parameter is camelCase but writes the snake_case field created_at.
     */
    public void setCreated_at(String createdAt) {
        this.created_at = createdAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFailed_reason() {
        return failed_reason;
    }

    public void setFailed_reason(String failed_reason) {
        this.failed_reason = failed_reason;
    }

    public String getIcon_type() {
        return icon_type;
    }

    public void setIcon_type(String icon_type) {
        this.icon_type = icon_type;
    }

    public String getIcon_text() {
        return icon_text;
    }

    public void setIcon_text(String icon_text) {
        this.icon_text = icon_text;
    }

    public int getPhones_count() {
        return phones_count;
    }

    public void setPhones_count(int phones_count) {
        this.phones_count = phones_count;
    }

    public int getReplies_count() {
        return replies_count;
    }

    public void setReplies_count(int replies_count) {
        this.replies_count = replies_count;
    }

}
