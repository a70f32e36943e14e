package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.WalletActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

/**
 * Handles a failed balance request. It prints the stack trace, shows a long Snackbar on the
 * toolbar with code -2, then closes the activity's progress dialog fragment.
 */
public class WalletErrorListener implements Response.ErrorListener {

    final WalletActivity activity;

    public WalletErrorListener(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        Snackbar.make(WalletActivity.getToolbar(activity), "获取余额出错：-2",
                Snackbar.LENGTH_LONG).show();
        ProgressDialogFragment.dismissDialog(WalletActivity
                .getProgressDialog(activity));
    }
}
