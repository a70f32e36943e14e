/*
 * Runs on the looper of the thread that created it and receives the payment result that the worker
 * thread posts. Messages with any other what value are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import la.dxxd.pm.ui.MessageChargeActivity;
import la.dxxd.pm.ui.SettingFragment;
import la.dxxd.pm.utils.PayResult;

/**
 * Gets the Alipay result (what 1, obj the result string). "9000" is paid: SettingFragment reloads
 * the usage when it shows again, and the page closes.
 */
public class PaymentHandler extends Handler {
    final MessageChargeActivity activity;

    public PaymentHandler(MessageChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        // PayResult parses the raw result string, and its status picks the branch. 9000 is paid,
        // 8000 only shows that the result is being confirmed, and every other status shows the
        // failure toast.
        String resultStatus = new PayResult((String) msg.obj).getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {
            // Sets the pending-payment flag through SettingFragment.setPaymentPending, then closes
            // the charge page. This is the only branch that closes it.
            SettingFragment.setPaymentPending(SettingFragment.newInstance(), true);
            activity.finish();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }
}
