/*
 * Volley success callback for the order request. A nonzero errCode shows the server's errMsg;
 * otherwise the order string goes to Alipay's PayTask.
 */
package unnamed;

import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;

import la.dxxd.pm.ui.MessageChargeActivity;

/**
 * getAlipayOrder/ answer: results is the signed Alipay order string. Pays on a worker thread and
 * hands the result to the activity's handler (what 1).
 */
public class PaymentResponseListener implements Response.Listener<JSONObject> {
    final MessageChargeActivity activity;

    public PaymentResponseListener(MessageChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response.getIntValue("errCode") != 0) {
            Toast.makeText(activity, response.getString("errMsg"), Toast.LENGTH_SHORT).show();
            return;
        }
        final String payInfo = response.getString("results");
        // PayTask.pay blocks until the payment flow ends, so it runs on a new thread instead of
        // the main thread that delivers Volley responses.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(payInfo);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // The result returns through the activity's handler as a message with what 1, the
                // only value PaymentHandler acts on.
                MessageChargeActivity.getHandler(activity).sendMessage(msg);
            }
        }).start();
    }
}
