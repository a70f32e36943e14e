/*
 * Click handler that finishes the reset password activity, closing the screen.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.ResetPasswordActivity;

public class ResetPasswordBackClickListener implements View.OnClickListener {

    final ResetPasswordActivity activity;

    public ResetPasswordBackClickListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
