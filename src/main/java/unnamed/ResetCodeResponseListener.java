/*
 * Handles the verification code reply. On status "ok" it starts the activity's resend countdown
 * and shows the server's "result" text. Otherwise it shows the "error" text, or a fixed message
 * ending in -1 if building that Snackbar throws.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.ui.activity.ResetPasswordActivity;

public class ResetCodeResponseListener implements Response.Listener {

    final ResetPasswordActivity activity;

    public ResetCodeResponseListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResetCodeResult((JSONObject)response);
    }


    public void handleResetCodeResult(JSONObject codeResult) {
        // String.valueOf logs "null" rather than throwing when the reply is null.
        Log.e("test", String.valueOf(codeResult));
        if (codeResult != null && codeResult.getString("status").equals("ok")) {
            ResetPasswordActivity.startCountDown(activity);
            Snackbar.make(ResetPasswordActivity.getSnackbarView(activity), codeResult.getString("result"), Snackbar.LENGTH_LONG).show();
        } else {
            try {
                Snackbar.make(ResetPasswordActivity.getSnackbarView(activity), codeResult.getString("error"), Snackbar.LENGTH_LONG).show();
            } catch (Exception e) {
                Snackbar.make(ResetPasswordActivity.getSnackbarView(activity), "发送验证码失败：-1", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
