/*
 * Volley error callback for the balance-charge request. It prints the stack trace, shows a fixed
 * message ending in -2 on the activity's toolbar and dismisses the activity's progress dialog.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.MessageChargeActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class MessageChargeErrorListener implements Response.ErrorListener {

    final MessageChargeActivity activity;

    public MessageChargeErrorListener(MessageChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        Snackbar.make(activity.mToolbar, "余额支付出错：-2", Snackbar.LENGTH_LONG).show();
        // MessageChargeListener also dismisses this dialog, so it closes whether the request fails
        // or gets an answer.
        ProgressDialogFragment.dismissDialog(activity.mProgressDialogFragment);
    }
}
