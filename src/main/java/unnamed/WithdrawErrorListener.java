/*
 * Reports a network failure of the withdraw request. It logs the stack trace, shows a long
 * snackbar with code -2 on the fragment's view and closes the loading dialog.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.fragment.WithdrawInputFragment;
import la.dxxd.pm.utils.ProgressDialogFragment;

/**
 * Handles transport failures of the withdraw request; -2 marks a network failure rather than a
 * server reply.
 */
public class WithdrawErrorListener implements Response.ErrorListener {

    final WithdrawInputFragment fragment;

    public WithdrawErrorListener(WithdrawInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        Snackbar.make(fragment.getView(), "申请提现出错：-2", Snackbar.LENGTH_LONG).show();
        // The loading dialog is closed on this path too, so the form is usable again after the
        // failure.
        ProgressDialogFragment.dismissDialog(WithdrawInputFragment.getLoadingDialog(fragment));
    }
}
