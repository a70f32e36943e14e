/*
 * Pull-to-refresh handler that resets the page counter to 1 before loading page 1, so later
 * load-more requests count from the first page again.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import la.dxxd.pm.ui.activity.MainActivity;

public class MainRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

  final MainActivity mainActivity;

  public MainRefreshListener(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public void onRefresh() {
    MainActivity.resetPage(mainActivity, 1);
    MainActivity.loadPage(mainActivity, 1);
  }
}
