/*
 * Handles the server reply that carries payment info. On status "ok" it hands the reply's "result"
 * string to PayRunnable on a new thread; on any other status it shows the server's "error" text in
 * a Snackbar on the activity's toolbar. After either branch it dismisses the activity's progress
 * dialog.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.ui.activity.MessageChargeActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class ChargePayInfoListener implements Response.Listener {

    final MessageChargeActivity activity;

    public ChargePayInfoListener(MessageChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handlePayInfo((JSONObject)response);
    }


    public void handlePayInfo(JSONObject payInfo) {
        if (payInfo != null && payInfo.getString("status").equals("ok")) {
            Log.e("Tst", payInfo.getString("result").toString());
            Runnable payRunnable = new PayRunnable(this, payInfo);
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            // A null payInfo makes this getString call throw, so the catch shows the fixed message
            // ending in -1 instead.
            try {
                Snackbar.make(activity.mToolbar, payInfo.getString("error"), Snackbar.LENGTH_LONG).show();
            } catch (Exception e) {
                Snackbar.make(activity.mToolbar, "获取支付信息出错：-1", Snackbar.LENGTH_LONG).show();
            }
        }

        ProgressDialogFragment.dismissDialog(activity.mProgressDialogFragment);
    }
}
