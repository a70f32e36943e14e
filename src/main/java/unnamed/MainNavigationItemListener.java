/*
 * Drawer menu handler that closes the drawer and opens the screen for the tapped item. It returns
 * navigateTo's result so the item's selected state follows it.
 */
package unnamed;

import android.support.design.widget.NavigationView;
import android.view.MenuItem;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.activity.MainActivity;
import la.dxxd.pm.ui.activity.MessageChargeActivity;
import la.dxxd.pm.ui.activity.SearchPhoneActivity;
import la.dxxd.pm.ui.activity.SettingActivity;
import la.dxxd.pm.ui.activity.SystemStatusActivity;
import la.dxxd.pm.ui.activity.WalletActivity;

public class MainNavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {

  final MainActivity mainActivity;

  public MainNavigationItemListener(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem menuItem) {
    boolean result = true;
    // The drawer is closed for every item, including ids that match no case.
    MainActivity.getDrawerLayout(mainActivity).closeDrawers();
    // Each case opens one screen; an id with no case leaves result at true and opens nothing.
    switch (menuItem.getItemId()) {
      case R.id.action_search:

        result = MainActivity.navigateTo(mainActivity, SearchPhoneActivity.class);

        break;
      case R.id.action_wallet:

        result = MainActivity.navigateTo(mainActivity, WalletActivity.class);

        break;
      case R.id.action_sms_charge:

        result = MainActivity.navigateTo(mainActivity, MessageChargeActivity.class);

        break;
      case R.id.action_status:

        result = MainActivity.navigateTo(mainActivity, SystemStatusActivity.class);

        break;
      case R.id.action_settings:

        result = MainActivity.navigateTo(mainActivity, SettingActivity.class);

        break;
    }
    // NavigationView shows the item as selected when true is returned and leaves the selection
    // unchanged on false.
    return result;
  }
}
