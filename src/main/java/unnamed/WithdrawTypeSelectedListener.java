/*
 * Reacts to each pick in the withdraw-type list by relabelling the account field and showing or
 * hiding the bank fields. It reaches the fragment's views through WithdrawInputFragment's static
 * getters.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import la.dxxd.pm.ui.fragment.WithdrawInputFragment;

/**
 * Adapts the form to the picked withdraw type: 0 支付宝, 1 微信, 2 银行卡. The account hint names the
 * destination in the confirm text; the bank name and bank account fields show only for 银行卡.
 */
public class WithdrawTypeSelectedListener implements AdapterView.OnItemSelectedListener {

    final WithdrawInputFragment fragment;

    public WithdrawTypeSelectedListener(WithdrawInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Indexed by position, so the list has to hold exactly these three types in this order; a
        // fourth position would throw ArrayIndexOutOfBoundsException.
        String[] accountHints = new String[]{"支付宝账号", "微信账号", "银行卡持卡人姓名"};
        WithdrawInputFragment.getAccountLayout(fragment).setHint(accountHints[position]);
        int bankVisibility = position == 2 ? View.VISIBLE : View.GONE;
        WithdrawInputFragment.getBankNameLayout(fragment).setVisibility(bankVisibility);
        WithdrawInputFragment.getBankAccountLayout(fragment).setVisibility(bankVisibility);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
