/*
 * Handles a failed request for the select screen. It prints the stack trace, shows a long Snackbar
 * anchored on the toolbar with code -2, then closes the activity's progress dialog fragment.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.SearchSelectActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class SearchSelectErrorListener implements Response.ErrorListener {

    final SearchSelectActivity activity;
    public SearchSelectErrorListener(SearchSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        Snackbar.make(SearchSelectActivity.getToolbar(activity), "发送验证码失败：-2", Snackbar.LENGTH_LONG).show();
        ProgressDialogFragment.dismissDialog(SearchSelectActivity.getProgressDialog(activity));
    }
}
