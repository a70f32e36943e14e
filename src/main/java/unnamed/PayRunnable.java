/*
 * Runs the Alipay payment for payInfo's "result" string off the UI thread, because PayTask.pay
 * blocks until the payment flow ends. It passes the returned string to the activity's mHandler as
 * a Message with what set to 1.
 */
package unnamed;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

class PayRunnable implements Runnable {

    final ChargePayInfoListener responseListener;
    final JSONObject payInfo;

    PayRunnable(ChargePayInfoListener responseListener, JSONObject payInfo) {
        this.responseListener = responseListener;
        this.payInfo = payInfo;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(responseListener.activity);
        String result = alipay.pay(payInfo.getString("result"));
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        responseListener.activity.mHandler.sendMessage(msg);
    }
}
