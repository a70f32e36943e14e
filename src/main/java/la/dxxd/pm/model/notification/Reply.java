/*
 * Holds one reply's ids, phone, content, timestamps and reply type, and can be written to and read
 * from an Android Parcel. The public Parcel constructor reads two longs and then five strings in
 * exactly the order writeToParcel writes them, and CREATOR is a ReplyCreator. Accessors use
 * snake_case names over camelCase fields.
 */
package la.dxxd.pm.model.notification;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ReplyCreator;

public class Reply implements Parcelable {
    private long id;
    private long messageId;
    private String phone;
    private String content;
    private String createdAt;
    private String updatedAt;
    private String replyType;

    /**
     * The empty constructor leaves both ids at 0 and every string null.
     */
    public Reply() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMessage_id() {
        return messageId;
    }

    public void setMessage_id(long messageId) {
        this.messageId = messageId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply_type() {
        return replyType;
    }

    public void setReply_type(String replyType) {
        this.replyType = replyType;
    }

    public String getCreated_at() {
        return createdAt;
    }

    public void setCreated_at(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdated_at() {
        return updatedAt;
    }

    public void setUpdated_at(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    // CREATOR用于从Parcel恢复Reply对象
    public static final Creator<Reply> CREATOR = new ReplyCreator();

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    // 创建一个从Parcel对象恢复Reply对象的构造方法
    public Reply(Parcel in) {
        // The read order must match writeToParcel: id, messageId, phone, content, createdAt,
        // updatedAt, replyType.
        this.id = in.readLong();
        this.messageId = in.readLong();
        this.phone = in.readString();
        this.content = in.readString();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.replyType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // 简单的说，就是将参数打包到out中
        out.writeLong(id);
        // Two longs come first, then five strings; inserting or reordering a field here means the
        // constructor above must change the same way.
        out.writeLong(messageId);
        out.writeString(phone);
        out.writeString(content);
        out.writeString(createdAt);
        out.writeString(updatedAt);
        out.writeString(replyType);
    }

}
