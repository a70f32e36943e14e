/*
 * Serves two different phone lists with one class. Whichever constructor was used fills its own
 * holder and adapter pair and leaves the other pair null, and onClick acts only on the pair whose
 * adapter is not null.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.adapter.TelephoneAdapter;
import la.dxxd.pm.ui.SendActivity;

/**
 * Delete button of a row in a phone list: removes that row's number.
 */
public class DeleteClickListener implements View.OnClickListener {
    // The old send screen's list (ui.SendActivity.TelephoneAdapter)
    SendActivity.TelephoneAdapter.ViewHolder sendHolder;
    SendActivity.TelephoneAdapter sendAdapter;

    public DeleteClickListener(SendActivity.TelephoneAdapter.ViewHolder holder, SendActivity.TelephoneAdapter adapter) {
        this.sendHolder = holder;
        this.sendAdapter = adapter;
    }

    // The input page's list (adapter.TelephoneAdapter)
    TelephoneAdapter.ViewHolder phoneHolder;
    TelephoneAdapter phoneAdapter;

    public DeleteClickListener(TelephoneAdapter.ViewHolder holder, TelephoneAdapter adapter) {
        this.phoneHolder = holder;
        this.phoneAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Positions are read at click time with getAdapterPosition, so they account for rows
        // removed since the holder was bound.
        if (sendAdapter != null) {
            sendAdapter.activity.removeFromList(sendHolder.getAdapterPosition());
        }
        if (phoneAdapter != null) {
            // Removes the phone and its wd number, saves both lists and posts PhoneListChangeEvent
            phoneAdapter.removeItemAt(phoneHolder.getAdapterPosition());
        }
    }
}
