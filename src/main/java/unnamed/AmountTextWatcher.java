/*
 * Validates the withdraw amount as it is typed. After each change it parses the text, and when the
 * amount exceeds the balance from the fragment's arguments it shows an error on the amount layout
 * that names that balance; otherwise it clears the error.
 */
package unnamed;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;

import la.dxxd.pm.ui.fragment.WithdrawInputFragment;

/**
 * Marks a withdraw amount above the balance passed in the "balance" argument.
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
        // Read on every change, so the argument must be set before the first edit; a missing key
        // reads as 0, which flags any positive amount.
        float balance = fragment.getArguments().getFloat("balance");
        float amount;
        try {
            amount = Float.parseFloat(s.toString());
        } catch (NumberFormatException e) {
            // Empty or non-numeric text counts as 0 and so never shows the error; e.g. "" or "."
            // leave the layout clear.
            amount = 0;
        }
        // An amount equal to the balance is allowed: with balance 50.0, an amount of 50 clears the
        // error and 50.01 sets it.
        if (amount > balance) {
            amountLayout.setErrorEnabled(true);
            amountLayout.setError("本次提现最多可提现" + balance + "元");
        } else {
            amountLayout.setErrorEnabled(false);
        }
    }
}
