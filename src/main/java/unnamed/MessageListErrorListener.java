package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.MainActivity;

/**
 * Handles network failure of the message list request. Code -2 separates it from the -1 server
 * error.
 */
public class MessageListErrorListener implements Response.ErrorListener {

  final MainActivity mainActivity;

  public MessageListErrorListener(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    volleyError.printStackTrace();
    // The spinner is stopped here, but no further auto refresh is posted. A failed load-more ends
    // loading, so the next page-1 load replaces the list.
    MainActivity.getSwipeRefreshLayout(mainActivity).setRefreshing(false);
    MainActivity.setLoadingMore(mainActivity, false);
    Snackbar.make(MainActivity.getContentView(mainActivity), "获取消息列表出错：-2", Snackbar.LENGTH_LONG).show();
  }
}
