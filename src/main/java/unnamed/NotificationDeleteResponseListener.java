/*
 * Volley success handler for message deletion. On status "ok" it removes the entry at the stored
 * position from the activity's list and refreshes the adapter. Otherwise it shows the server's
 * error, or a -1 fallback. The progress dialog is dismissed on every path.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.ui.activity.MainActivity;

public class NotificationDeleteResponseListener implements Response.Listener {

  final MainActivity mainActivity;

  final int position;

  public NotificationDeleteResponseListener(MainActivity mainActivity, int position) {
    this.mainActivity = mainActivity;
    this.position = position;
  }

  @Override
  public void onResponse(Object response) {
    handleResponse((JSONObject)response);
  }

  public void handleResponse(JSONObject jsonObject) {
    if (jsonObject != null && jsonObject.getString("status").equals("ok")) {
      // The position was fixed when the request was built, so the list must not have shifted in
      // the meantime.
      MainActivity.getMessageList(mainActivity).remove(position);
      // notifyDataSetChanged redraws the whole list after the removal.
      MainActivity.getMessageAdapter(mainActivity).notifyDataSetChanged();
      Snackbar.make(MainActivity.getContentView(mainActivity), "删除成功", Snackbar.LENGTH_SHORT).show();
    } else {
      try {
        Snackbar.make(MainActivity.getContentView(mainActivity), jsonObject.getString("error"), Snackbar.LENGTH_LONG).show();
      } catch (Exception e) {
        Snackbar.make(MainActivity.getContentView(mainActivity), "删除消息出错：-1", Snackbar.LENGTH_LONG).show();
      }
    }
    MainActivity.getProgressDialog(mainActivity).dismiss();
  }
}
