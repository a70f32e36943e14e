/*
 * Volley error callback for the password change request. It prints the stack trace, shows a fixed
 * message ending in -2 and dismisses the activity's progress dialog fragment, matching the failure
 * path of ResetPasswordResponseListener.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.ResetPasswordActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class ResetPasswordErrorListener implements Response.ErrorListener {

    final ResetPasswordActivity activity;

    public ResetPasswordErrorListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        Snackbar.make(ResetPasswordActivity.getSnackbarView(activity), "修改失败：-2", Snackbar.LENGTH_LONG).show();
        ProgressDialogFragment.dismissDialog(ResetPasswordActivity.getProgressDialogFragment(activity));
    }
}
