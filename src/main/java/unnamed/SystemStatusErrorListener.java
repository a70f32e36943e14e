package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.SystemStatusActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

/**
 * Handles a failed system check request. It prints the stack trace, shows a long Snackbar on the
 * root view with code -2, then closes the activity's progress dialog fragment.
 */
public class SystemStatusErrorListener implements Response.ErrorListener {

    final SystemStatusActivity activity;

    public SystemStatusErrorListener(SystemStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        Snackbar.make(SystemStatusActivity.getRootView(activity), "检测时出错：-2", Snackbar.LENGTH_LONG).show();
        ProgressDialogFragment.dismissDialog(SystemStatusActivity.getProgressDialog(activity));
    }
}
