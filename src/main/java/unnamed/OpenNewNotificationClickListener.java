/*
 * Click handler on the main screen that starts NewSendNotificationActivity with an explicit intent
 * and no extras, leaving the main screen on the back stack.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import la.dxxd.pm.ui.activity.MainActivity;
import la.dxxd.pm.ui.activity.NewSendNotificationActivity;

public class OpenNewNotificationClickListener implements View.OnClickListener {

  final MainActivity mainActivity;

  public OpenNewNotificationClickListener(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public void onClick(View view) {
    Intent intent = new Intent(mainActivity, NewSendNotificationActivity.class);
    mainActivity.startActivity(intent);
  }
}
