/*
 * Volley error callback for the notification detail request. It prints the stack trace, dismisses
 * the activity's progress dialog and shows a fixed message ending in -2 in a Snackbar on the
 * activity's snackbar view.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.NotificationDetailActivity;

public class NotificationDetailErrorListener implements Response.ErrorListener {

    final NotificationDetailActivity activity;

    public NotificationDetailErrorListener(NotificationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        NotificationDetailActivity.getProgressDialog(activity).dismiss();
        Snackbar.make(NotificationDetailActivity.getSnackbarView(activity), "获取详细消息出错：-2", Snackbar.LENGTH_LONG).show();
    }
}
