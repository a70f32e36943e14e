/*
 * Click handler that finishes the charge screen, returning to the activity beneath it; no payment
 * state is changed here.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.MessageChargeActivity;

public class PayCloseClickListener implements View.OnClickListener {

  final MessageChargeActivity messageChargeActivity;

  public PayCloseClickListener(MessageChargeActivity messageChargeActivity) {
    this.messageChargeActivity = messageChargeActivity;
  }

  @Override
  public void onClick(View view) {
    messageChargeActivity.finish();
  }
}
