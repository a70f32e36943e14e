/*
 * Handles the password change reply. On status "ok" it briefly shows the server's "result" text
 * and posts ResetPasswordFinishRunnable to close the screen. Otherwise it shows the "error" text
 * or a fixed message ending in -1. The progress dialog fragment is dismissed after either branch.
 */
package unnamed;

import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.ui.activity.ResetPasswordActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class ResetPasswordResponseListener implements Response.Listener {

    final ResetPasswordActivity activity;

    public ResetPasswordResponseListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResetPasswordResult((JSONObject)response);
    }


    public void handleResetPasswordResult(JSONObject passwordResult) {
        Log.e("test", String.valueOf(passwordResult));
        if (passwordResult != null && passwordResult.getString("status").equals("ok")) {
            Snackbar.make(ResetPasswordActivity.getSnackbarView(activity), passwordResult.getString("result"), Snackbar.LENGTH_SHORT).show();

            // Even with a delay of 0, the finish does not run inline; it is queued on the current
            // thread's looper. It therefore runs only after this method returns and the dialog
            // below has been dismissed.
            new Handler().postDelayed(new ResetPasswordFinishRunnable(this), 0);
        } else {
            try {
                Snackbar.make(ResetPasswordActivity.getSnackbarView(activity), passwordResult.getString("error"), Snackbar.LENGTH_LONG).show();
            } catch (Exception e) {
                Snackbar.make(ResetPasswordActivity.getSnackbarView(activity), "修改失败：-1", Snackbar.LENGTH_LONG).show();
            }
        }

        ProgressDialogFragment.dismissDialog(ResetPasswordActivity.getProgressDialogFragment(activity));
    }
}
