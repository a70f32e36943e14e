/*
 * Holds one receiver's id, phone, status, WD-number flag, WD number and failure reason, and can be
 * written to and read from an Android Parcel. writeToParcel and the private Parcel constructor use
 * the same field order, and CREATOR is a ReceiverStatusCreator. The public constructor taking that
 * creator forwards to the private one, so the separate creator class can build instances from a
 * Parcel.
 */
package la.dxxd.pm.model.notification;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ReceiverStatusCreator;

public class ReceiverStatus implements Parcelable {

    private String phone;
    private String status;
    private long id;
    private String wdNumber;
    private boolean hasWdNumber;
    private String failedReason;

    // 供ReceiverStatusCreator调用的构造方法
    public ReceiverStatus(Parcel in, ReceiverStatusCreator creator) {
        // The creator argument is not used; it only lets the separate creator class reach the
        // private Parcel constructor.
        this(in);
    }

    public ReceiverStatus() {
    }

    public String getFailed_reason() {
        return failedReason;
    }

    public void setFailed_reason(String failedReason) {
        this.failedReason = failedReason;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isHas_wd_number() {
        return hasWdNumber;
    }

    public void setHas_wd_number(boolean hasWdNumber) {
        this.hasWdNumber = hasWdNumber;
    }

    public String getWd_number() {
        return wdNumber;
    }

    public void setWd_number(String wdNumber) {
        this.wdNumber = wdNumber;
    }

    // 实现可打包接口（Parcelable）
    // CREATOR用于从Parcel恢复ReceiverStatus对象
    public static final Parcelable.Creator<ReceiverStatus> CREATOR = new ReceiverStatusCreator();

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The write order is id, phone, status, flag, WD number, reason; the private constructor below
     * must read in this same order, or every later value lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // 简单的说，就是将参数打包到out中
        out.writeLong(id);
        out.writeString(phone);
        out.writeString(status);
        // The boolean is written as a byte, 1 or 0; reading treats any nonzero byte as true.
        out.writeByte((byte) (hasWdNumber ? 1 : 0));
        out.writeString(wdNumber);
        out.writeString(failedReason);
    }

    // 创建一个从Parcel对象恢复ReceiverStatus对象的构造方法
    private ReceiverStatus(Parcel in) {
        this.id = in.readLong();
        this.phone = in.readString();
        this.status = in.readString();
        // Matches the byte written for hasWdNumber: 1 becomes true and 0 becomes false.
        this.hasWdNumber = in.readByte() != 0;
        this.wdNumber = in.readString();
        this.failedReason = in.readString();
    }
}
