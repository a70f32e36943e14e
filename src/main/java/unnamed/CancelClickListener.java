/*
 * Dismissing the dialog is the only effect, so cancelling leaves SendActivity's numbers and input
 * as they were.
 */
package unnamed;

import android.content.DialogInterface;

import la.dxxd.pm.ui.SendActivity;

/**
 * "取消" in SendActivity's send confirmation: closes the dialog, nothing is sent.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {
    final SendActivity activity;

    public CancelClickListener(SendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
