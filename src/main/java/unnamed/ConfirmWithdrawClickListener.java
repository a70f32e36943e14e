/*
 * Collects the withdraw fields from the fragment once the user confirms and passes them to the
 * fragment's request sender.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;

import la.dxxd.pm.ui.fragment.WithdrawInputFragment;

/**
 * Closes the confirm dialog and sends the withdraw request. withdraw_type follows the spinner
 * position (0 alipay, 1 wechat, 2 bank); for a bank card the account carries the holder name,
 * bank name and card number.
 */
public class ConfirmWithdrawClickListener implements View.OnClickListener {

    final WithdrawInputFragment fragment;

    final AlertDialog dialog;

    public ConfirmWithdrawClickListener(WithdrawInputFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before anything is read or sent.
        dialog.dismiss();
        // This order must match the spinner's entries, because the selected position indexes the
        // array directly.
        String[] withdrawTypes = new String[]{"alipay", "wechat", "bank"};
        int position = WithdrawInputFragment.getWithdrawTypeSpinner(fragment).getSelectedItemPosition();
        String amount = WithdrawInputFragment.getAmountLayout(fragment).getEditText().getText().toString();
        String account = WithdrawInputFragment.getAccountLayout(fragment).getEditText().getText().toString();
        // For a bank card the holder, bank name and card number are joined with single spaces;
        // e.g. fields "A", "B" and "123" give the account "A B 123".
        if (position == 2) {
            account = account + " "
                    + WithdrawInputFragment.getBankNameLayout(fragment).getEditText().getText().toString() + " "
                    + WithdrawInputFragment.getBankAccountLayout(fragment).getEditText().getText().toString();
        }
        // The amount is passed as the raw field text, without parsing.
        WithdrawInputFragment.sendWithdrawRequestOf(fragment, amount, account, withdrawTypes[position]);
    }
}
