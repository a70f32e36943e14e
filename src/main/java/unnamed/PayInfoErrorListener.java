/*
 * Volley error handler for the payment-info request. It logs the stack trace and shows a long
 * snackbar with code -2 on the charge screen's toolbar. It then dismisses the progress dialog
 * fragment through ProgressDialogFragment's helper.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.MessageChargeActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class PayInfoErrorListener implements Response.ErrorListener {

  final MessageChargeActivity messageChargeActivity;

  public PayInfoErrorListener(MessageChargeActivity messageChargeActivity) {
    this.messageChargeActivity = messageChargeActivity;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    volleyError.printStackTrace();
    Snackbar.make(messageChargeActivity.mToolbar, "获取支付信息出错：-2", Snackbar.LENGTH_LONG).show();
    ProgressDialogFragment.dismissDialog(messageChargeActivity.mProgressDialogFragment);
  }
}
