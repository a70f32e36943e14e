/*
 * Handles a failed add-remark request on the pay-success screen. It prints the stack trace, closes
 * the progress dialog and shows a long Snackbar on the root view with code -2, apart from the
 * server-reported -1.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.ScanPaySuccessActivity;

public class ScanPaySuccessErrorListener implements Response.ErrorListener {

    final ScanPaySuccessActivity activity;

    public ScanPaySuccessErrorListener(ScanPaySuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        ScanPaySuccessActivity.getProgressDialog(activity).dismiss();
        Snackbar.make(ScanPaySuccessActivity.getRootView(activity), "增加备注出错：-2", Snackbar.LENGTH_LONG).show();
    }
}
