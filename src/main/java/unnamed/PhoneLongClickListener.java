/*
 * Each row gets its own listener, holding the row position fixed when the listener is created. A
 * long press opens TelephoneAdapter's edit dialog for that position and returns true, so no click
 * follows.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.adapter.TelephoneAdapter;

/**
 * Long press on a number of the input page's list: opens the dialog that edits it.
 */
public class PhoneLongClickListener implements View.OnLongClickListener {

    final TelephoneAdapter adapter;
    final int position;

    public PhoneLongClickListener(TelephoneAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        TelephoneAdapter.openEditDialog(adapter, position);
        return true;
    }
}
