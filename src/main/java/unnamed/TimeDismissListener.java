/*
 * However the time dialog closes, this clears the activity's showing flag and resets its pending
 * action, so the dialog can open again.
 */
package unnamed;

import android.content.DialogInterface;

import la.dxxd.pm.ui.ReceivedMsgActivity;

public class TimeDismissListener implements DialogInterface.OnDismissListener {
    final ReceivedMsgActivity activity;

    public TimeDismissListener(ReceivedMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ReceivedMsgActivity.setTimeDialogShowing(activity, false);
        ReceivedMsgActivity.resetAction(activity);
    }
}
