package unnamed;

import android.os.Handler;
import android.support.design.widget.Snackbar;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.ui.activity.ScanPaySuccessActivity;

/**
 * Shows the result text after a successful remark request, then closes the activity.
 */
public class ScanPaySuccessResponseListener implements Response.Listener {

    final ScanPaySuccessActivity activity;

    public ScanPaySuccessResponseListener(ScanPaySuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object object) {
        handleResponse((JSONObject) object);
    }

    public void handleResponse(JSONObject response) {
        // A null response goes to the else branch, and its getString call falls through to the -1
        // message.
        if (response != null && response.getString("status").equals("ok")) {
            // Success
            Snackbar.make(ScanPaySuccessActivity.getRootView(activity), response.getString("result"), Snackbar.LENGTH_LONG).show();
            // Finish the activity on the next loop pass.
            // With a delay of 0, finish runs only after this method returns, so the dialog is
            // dismissed before the activity closes.
            new Handler().postDelayed(new ScanPaySuccessFinishRunnable(this), 0);
        } else {
            try {
                Snackbar.make(ScanPaySuccessActivity.getRootView(activity), response.getString("error"), Snackbar.LENGTH_LONG).show();
            } catch (Exception e) {
                Snackbar.make(ScanPaySuccessActivity.getRootView(activity), "增加备注出错：-1", Snackbar.LENGTH_LONG).show();
            }
        }
        // Reached on both branches, so the dialog never stays open after a reply.
        ScanPaySuccessActivity.getProgressDialog(activity).dismiss();
    }
}
