/*
 * Submits the withdraw form in two steps: the fragment validates the inputs, and the confirm
 * dialog opens only when the result is true.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.fragment.WithdrawInputFragment;

/**
 * Checks the withdraw form and, when every field it checks is filled, opens the confirm dialog.
 */
public class WithdrawSubmitClickListener implements View.OnClickListener {

    final WithdrawInputFragment fragment;

    public WithdrawSubmitClickListener(WithdrawInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        WithdrawInputFragment.validateInputsOf(fragment);
        // validateInputs leaves the outcome as a Boolean tag on the submit button.
        if ((Boolean) WithdrawInputFragment.getSubmitButton(fragment).getTag()) {
            // A false tag leaves the form as it is and opens no dialog.
            WithdrawInputFragment.showConfirmDialogOf(fragment);
        }
    }
}
