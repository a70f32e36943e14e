package unnamed;

import la.dxxd.pm.ui.activity.MainActivity;

/**
 * Loads page 1 without touching the spinner.
 * Does nothing once the screen has ended the auto refresh (onDestroy).
 */
public class MainLoadPageRunnable implements Runnable {

  final MainActivity mainActivity;

  public MainLoadPageRunnable(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public void run() {
    if (MainActivity.isAutoRefresh(mainActivity)) {
      MainActivity.loadPage(mainActivity, 1);
    }
  }
}
