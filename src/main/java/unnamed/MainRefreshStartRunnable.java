/*
 * Runnable that only turns on the swipe-refresh spinner; it starts no load, because setRefreshing
 * does not call the refresh listener.
 */
package unnamed;

import la.dxxd.pm.ui.activity.MainActivity;

public class MainRefreshStartRunnable implements Runnable {

  final MainActivity mainActivity;

  public MainRefreshStartRunnable(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public void run() {
    MainActivity.getSwipeRefreshLayout(mainActivity).setRefreshing(true);
  }
}
