/*
 * Runs however the reply filter dialog closes, whether through an item tap or otherwise. It clears
 * the activity's showing flag and then resets its pending action, both through
 * ReceivedMsgActivity's static accessors.
 */
package unnamed;

import android.content.DialogInterface;

import la.dxxd.pm.ui.ReceivedMsgActivity;

public class FilterDismissListener implements DialogInterface.OnDismissListener {
    final ReceivedMsgActivity activity;

    public FilterDismissListener(ReceivedMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ReceivedMsgActivity.setFilterDialogShowing(activity, false);
        ReceivedMsgActivity.resetAction(activity);
    }
}
