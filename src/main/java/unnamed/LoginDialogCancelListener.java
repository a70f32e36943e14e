/*
 * Cancel button of the login dialog: it only dismisses the dialog, sends no request and leaves the
 * fragment untouched.
 */
package unnamed;

import android.content.DialogInterface;

import la.dxxd.pm.ui.SettingFragment;

public class LoginDialogCancelListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    public LoginDialogCancelListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
