/*
 * Handler that reacts to payment messages on the looper it was created on. For what 1, the raw
 * result string is parsed with PayResult: "9000" calls paySuccess, "8000" shows a pending toast
 * and any other status shows a failure toast. For what 2, it shows a toast with msg.obj. Other
 * codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import la.dxxd.pm.ui.activity.MessageChargeActivity;
import la.dxxd.pm.utils.PayResult;

public class PayResultHandler extends Handler {

  final MessageChargeActivity messageChargeActivity;

  /**
   * The no-arg Handler constructor binds to the current thread's looper, so build this on the main
   * thread.
   */
  public PayResultHandler(MessageChargeActivity messageChargeActivity) {

    this.messageChargeActivity = messageChargeActivity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1: {
        // For what 1, msg.obj must be a String; any other type throws ClassCastException here.
        Log.e("payResult", (String) msg.obj);
        PayResult payResult = new PayResult((String) msg.obj);
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {

          messageChargeActivity.paySuccess();
        } else {
          // "8000" 代表支付结果还在等待确认
          if (TextUtils.equals(resultStatus, "8000")) {
            // TextUtils.equals treats a null status as unequal, so a missing status ends in the
            // failure toast.
            Toast.makeText(messageChargeActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();

          } else {
            // 其他值就可以判断为支付失败
            Toast.makeText(messageChargeActivity, "支付失败", Toast.LENGTH_SHORT).show();

          }
        }
        break;
      }
      case 2: {
        Toast.makeText(messageChargeActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
        break;
      }
      default:
        break;
    }
  }
}
