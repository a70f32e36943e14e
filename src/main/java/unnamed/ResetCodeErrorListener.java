/*
 * Volley error callback for the verification code request. It prints the stack trace and shows a
 * fixed message ending in -2, and it dismisses no progress dialog.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.ResetPasswordActivity;

public class ResetCodeErrorListener implements Response.ErrorListener {

    final ResetPasswordActivity activity;

    public ResetCodeErrorListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        Snackbar.make(ResetPasswordActivity.getSnackbarView(activity), "发送验证码失败：-2", Snackbar.LENGTH_LONG).show();
    }
}
