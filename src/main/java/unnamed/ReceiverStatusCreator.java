/*
 * Parcelable creator that rebuilds ReceiverStatus objects from a Parcel. The raw interface methods
 * return Object and delegate to typed helpers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import la.dxxd.pm.model.notification.ReceiverStatus;

public final class ReceiverStatusCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(final Parcel parcel) {
        // Callers that use the typed helpers get a ReceiverStatus without casting from Object.
        return this.createReceiverStatus(parcel);
    }
    
    @Override
    public Object[] newArray(final int size) {
        return this.newReceiverStatusArray(size);
    }
    
    public ReceiverStatus createReceiverStatus(final Parcel parcel) {
        // All reading from the parcel happens in the ReceiverStatus constructor, which gets null
        // as its second argument.
        return new ReceiverStatus(parcel, null);
    }
    
    /**
     * Returns size null slots for the framework to fill.
     */
    public ReceiverStatus[] newReceiverStatusArray(final int size) {
        return new ReceiverStatus[size];
    }
}
