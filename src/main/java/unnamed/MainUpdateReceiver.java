/*
 * Broadcast receiver that reloads the message list when an intent with the
 * la.dxxd.pm.UPDATE_MESSAGE action arrives.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import la.dxxd.pm.ui.activity.MainActivity;

public class MainUpdateReceiver extends BroadcastReceiver {

  final MainActivity mainActivity;

  public MainUpdateReceiver(MainActivity mainActivity) {
    super();
    this.mainActivity = mainActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The constant is on the left, so an intent with no action compares false instead of throwing.
    if ("la.dxxd.pm.UPDATE_MESSAGE".equals(intent.getAction())) {
      MainActivity.loadPage(mainActivity, 0);
    }
  }
}
