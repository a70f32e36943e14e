/*
 * Runnable that turns on the swipe-refresh spinner and then loads page 1. setRefreshing(true) does
 * not fire the refresh listener, so the load is called directly.
 */
package unnamed;

import la.dxxd.pm.ui.activity.MainActivity;

public class MainRefreshAndLoadRunnable implements Runnable {

  final MainActivity mainActivity;

  public MainRefreshAndLoadRunnable(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public void run() {
    MainActivity.getSwipeRefreshLayout(mainActivity).setRefreshing(true);
    MainActivity.loadPage(mainActivity, 1);
  }
}
