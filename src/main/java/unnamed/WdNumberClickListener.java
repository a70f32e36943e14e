/*
 * Reads a row's pickup number aloud when tapped. The text is taken from the tapped view and handed
 * to SendWdNumberRunnable on a new thread, so the digit pauses never block the UI thread.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.SendActivity;

/**
 * Tap on the pickup number of a row in SendActivity's list: reads that number out again (the
 * same voice prompt as when the number was added).
 */
public class WdNumberClickListener implements View.OnClickListener {
    final SendActivity.TelephoneAdapter.ViewHolder holder;
    final SendActivity.TelephoneAdapter adapter;

    public WdNumberClickListener(SendActivity.TelephoneAdapter.ViewHolder holder, SendActivity.TelephoneAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The number is looked up inside the clicked view itself, so the listener must sit on a
        // view that contains wdnumberItemText.
        String number = ((TextView) v.findViewById(R.id.wdnumberItemText)).getText().toString();
        new Thread(new SendWdNumberRunnable(adapter.activity, number)).start();
    }
}
