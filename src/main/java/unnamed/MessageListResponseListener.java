/*
 * Volley success handler for the message list. On status "ok" it passes the result array to the
 * activity; otherwise it shows the server's error, or a -1 fallback. The spinner is stopped in
 * every case. While auto refresh is on, it also clears the load-more flag and schedules the
 * activity's refresh task 5000 ms later.
 */
package unnamed;

import android.os.Handler;
import android.support.design.widget.Snackbar;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.ui.activity.MainActivity;

public class MessageListResponseListener implements Response.Listener {

  final MainActivity mainActivity;

  public MessageListResponseListener(MainActivity mainActivity) {
    super();
    this.mainActivity = mainActivity;
  }

  @Override
  public void onResponse(Object response) {
    handleResponse((JSONObject)response);
  }

  public void handleResponse(JSONObject jsonObject) {
    if (jsonObject != null && jsonObject.getString("status").equals("ok")) {
      MainActivity.updateMessages(mainActivity, jsonObject.getJSONArray("result"));
      MainActivity.getSwipeRefreshLayout(mainActivity).setRefreshing(false);
    } else {
      try {
        // With a null body, getString throws here and the catch shows the -1 message.
        Snackbar.make(MainActivity.getContentView(mainActivity), jsonObject.getString("error"), Snackbar.LENGTH_LONG).show();
      } catch (Exception e) {
        Snackbar.make(MainActivity.getContentView(mainActivity), "获取消息列表出错：-1", Snackbar.LENGTH_LONG).show();
      }
    }
    MainActivity.getSwipeRefreshLayout(mainActivity).setRefreshing(false);
    if (MainActivity.isAutoRefresh(mainActivity)) {
      MainActivity.setLoadingMore(mainActivity, false);
      // new Handler() binds to the calling thread's looper; Volley delivers responses on the main
      // thread, so the task runs there.
      new Handler().postDelayed(MainActivity.getRefreshTask(mainActivity), 5000);
    }
  }
}
