/*
 * Handles a failed history request. It prints the error's stack trace, closes the activity's
 * progress dialog and shows a long Snackbar on the root view with code -2. That code differs from
 * the -1 used when the server's own answer reports a failure.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.ScanPayHistoryActivity;

public class ScanPayHistoryErrorListener implements Response.ErrorListener {

    final ScanPayHistoryActivity activity;

    public ScanPayHistoryErrorListener(ScanPayHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        ScanPayHistoryActivity.getProgressDialog(activity).dismiss();
        Snackbar.make(ScanPayHistoryActivity.getRootView(activity), "获取历史记录出错：-2", Snackbar.LENGTH_LONG).show();
    }
}
