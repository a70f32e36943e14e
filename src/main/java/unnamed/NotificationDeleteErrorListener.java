/*
 * Volley error handler for message deletion. It logs the stack trace, dismisses the activity's
 * progress dialog and shows a long snackbar with code -2, leaving the message list untouched.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.MainActivity;

public class NotificationDeleteErrorListener implements Response.ErrorListener {

  final MainActivity mainActivity;

  public NotificationDeleteErrorListener(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    volleyError.printStackTrace();
    MainActivity.getProgressDialog(mainActivity).dismiss();
    Snackbar.make(MainActivity.getContentView(mainActivity), "删除消息出错：-2", Snackbar.LENGTH_LONG).show();
  }
}
