/*
 * Dialog button handler that starts a balance payment for the amount captured at construction; the
 * button index is ignored, so any button it is attached to triggers the payment.
 */
package unnamed;

import android.content.DialogInterface;

import la.dxxd.pm.ui.activity.MessageChargeActivity;

public class BalancePayDialogListener implements DialogInterface.OnClickListener {

  final MessageChargeActivity messageChargeActivity;

  final double amount;

  public BalancePayDialogListener(MessageChargeActivity messageChargeActivity, double amount) {
    this.messageChargeActivity = messageChargeActivity;
    this.amount = amount;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    messageChargeActivity.balancePay(amount);
  }
}
