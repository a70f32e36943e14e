/*
 * Cancel button of the withdraw confirm dialog; dismissing is its only effect, so no request is
 * sent and nothing here clears the fragment's fields.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;

import la.dxxd.pm.ui.fragment.WithdrawInputFragment;

/**
 * Closes the withdraw confirm dialog; nothing is sent.
 */
public class ConfirmCancelClickListener implements View.OnClickListener {

    final WithdrawInputFragment fragment;

    final AlertDialog dialog;

    public ConfirmCancelClickListener(WithdrawInputFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
