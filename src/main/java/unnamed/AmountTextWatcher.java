package unnamed;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import la.dxxd.pm.ui.fragment.WithdrawInputFragment;

/**
 * Keeps the withdraw amount to two decimals (as ScanPayAmountWatcher does) and marks an amount
 * above the balance passed in the "balance" argument.
 */
public class AmountTextWatcher implements TextWatcher {

    final WithdrawInputFragment fragment;

    public AmountTextWatcher(WithdrawInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        TextInputLayout amountLayout = WithdrawInputFragment.getAmountLayout(fragment);
        EditText amountText = amountLayout.getEditText();
        int dotPos = s.toString().indexOf(".");
        if (dotPos != -1) {
            String valueStr = "";
            // Extra decimals are cut, not rounded: "12.345" becomes "12.34".
            if (dotPos + 2 < s.length() - 1) {
                valueStr = s.toString().substring(0, dotPos + 3);
            }
            // A leading dot gets a zero: ".5" becomes "0.5".
            if (dotPos == 0) {
                valueStr = "0" + (valueStr.equals("") ? s.toString() : valueStr);
            }
            if (!valueStr.equals("")) {
                // setText runs this watcher again with text that needs no change.
                amountText.setText(valueStr);
                amountText.setSelection(valueStr.length());
                return;
            }
        }
        float balance = fragment.getArguments().getFloat("balance");
        float amount;
        try {
            amount = Float.parseFloat(s.toString());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount > balance) {
            amountLayout.setErrorEnabled(true);
            amountLayout.setError("本次提现最多可提现" + balance + "元");
        } else {
            amountLayout.setErrorEnabled(false);
        }
    }
}
