package unnamed;

import la.dxxd.pm.ui.activity.MainActivity;

/**
 * Loads page 1 without touching the spinner.
 */
public class MainLoadPageRunnable implements Runnable {

  final MainActivity mainActivity;

  public MainLoadPageRunnable(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public void run() {
    MainActivity.loadPage(mainActivity, 1);
  }
}
