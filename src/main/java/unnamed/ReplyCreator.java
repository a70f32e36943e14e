package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import la.dxxd.pm.model.notification.Reply;

/**
 * Rebuilds Reply objects from a Parcel. newArray gives size null slots for the framework to fill.
 */
public final class ReplyCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(final Parcel parcel) {
        return this.createReply(parcel);
    }
    
    @Override
    public Object[] newArray(final int size) {
        return this.newReplyArray(size);
    }
    
    public Reply createReply(final Parcel parcel) {
        return new Reply(parcel);
    }
    
    public Reply[] newReplyArray(final int size) {
        return new Reply[size];
    }
}
