/*
 * Click handler that asks the charge screen to request payment data for the amount fixed at
 * construction, then dismisses the selection dialog.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;

import la.dxxd.pm.ui.activity.MessageChargeActivity;

public class PayRequestClickListener implements View.OnClickListener {

  final MessageChargeActivity messageChargeActivity;

  /**
   * Amount chosen when the dialog was built; it is a primitive copy and does not follow later
   * changes.
   */
  final double amount;

  final AlertDialog dialog;

  public PayRequestClickListener(MessageChargeActivity messageChargeActivity, double amount, AlertDialog dialog) {
    this.messageChargeActivity = messageChargeActivity;
    this.amount = amount;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    messageChargeActivity.requestPayData(amount);
    dialog.dismiss();
  }
}
