/*
 * Click handler that passes its stored amount to the charge screen's balance-pay confirmation and
 * then dismisses the dialog it was built with.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;

import la.dxxd.pm.ui.activity.MessageChargeActivity;

public class BalancePayConfirmClickListener implements View.OnClickListener {

  final MessageChargeActivity messageChargeActivity;

  final double amount;

  final AlertDialog dialog;

  public BalancePayConfirmClickListener(MessageChargeActivity messageChargeActivity, double amount, AlertDialog dialog) {
    this.messageChargeActivity = messageChargeActivity;
    this.amount = amount;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    // The confirmation is requested before this dialog closes, and both steps act on the same
    // activity.
    messageChargeActivity.showComfirmBalancePayDialog(amount);
    dialog.dismiss();
  }
}
