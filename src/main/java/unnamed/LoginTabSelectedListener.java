/*
 * Tab listener for the login screen's pager. After the default pager switch, it starts a
 * LoginActivity.ScrollTask across the full screen height. Tab 0 scrolls from 0 to the height, and
 * every other tab scrolls from the height back to 0. The task runs through the instrumentation
 * wrapper when it is an AsyncTask.
 */
package unnamed;

import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.blueware.agent.android.instrumentation.AsyncTaskInstrumentation;

import la.dxxd.pm.ui.activity.LoginActivity;

public class LoginTabSelectedListener extends TabLayout.ViewPagerOnTabSelectedListener {

  final LoginActivity loginActivity;

  public LoginTabSelectedListener(LoginActivity activity, ViewPager viewPager) {
    super(viewPager);
    loginActivity = activity;
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    // Calling super first moves the ViewPager to the tab before the scroll starts.
    super.onTabSelected(tab);
    if (tab.getPosition() == 0) {
      LoginActivity.ScrollTask scrollTask = loginActivity.new ScrollTask();
      int startY = 0;
      // get screen height
      int endY = loginActivity.getResources().getDisplayMetrics().heightPixels;
      // Passed as start y then end y; on a 1920-pixel-high screen, tab 0 passes {0, 1920} and tab
      // 1 passes {1920, 0}.
      Integer[] positions = {startY, endY};
      if (scrollTask instanceof AsyncTask) {
        AsyncTaskInstrumentation.execute((AsyncTask) scrollTask, positions);
      } else {
        scrollTask.execute(positions);
      }
    } else {
      LoginActivity.ScrollTask scrollTask = loginActivity.new ScrollTask();
      // get screen height
      int startY = loginActivity.getResources().getDisplayMetrics().heightPixels;
      int endY = 0;
      Integer[] positions = {startY, endY};
      if (scrollTask instanceof AsyncTask) {
        AsyncTaskInstrumentation.execute((AsyncTask) scrollTask, positions);
      } else {
        scrollTask.execute(positions);
      }
    }
  }
}
