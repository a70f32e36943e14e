/*
 * Handles the balance-charge reply. A status of "ok" logs the "result" value and calls the
 * activity's paySuccess. Any other reply shows the server's "error" text, or a fixed message
 * ending in -1 if building that Snackbar throws. After either branch the progress dialog is
 * dismissed.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.ui.activity.MessageChargeActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class MessageChargeListener implements Response.Listener {

    final MessageChargeActivity activity;

    public MessageChargeListener(MessageChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleChargeResult((JSONObject)response);
    }


    public void handleChargeResult(JSONObject chargeResult) {
        // A null reply fails this test, and its getString call in the else branch then throws into
        // the catch.
        if (chargeResult != null && chargeResult.getString("status").equals("ok")) {
            Log.e("Tst", chargeResult.getString("result").toString());
            // 支付成功
            activity.paySuccess();
        } else {
            try {
                Snackbar.make(activity.mToolbar, chargeResult.getString("error"), Snackbar.LENGTH_LONG).show();
            } catch (Exception e) {
                Snackbar.make(activity.mToolbar, "余额支付出错：-1", Snackbar.LENGTH_LONG).show();
            }
        }

        ProgressDialogFragment.dismissDialog(activity.mProgressDialogFragment);
    }
}
