/*
 * Network failure of the charge page's order request. It logs the stack trace and shows a retry
 * toast, leaving the page open with nothing else changed.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.MessageChargeActivity;

public class PaymentErrorListener implements Response.ErrorListener {
    final MessageChargeActivity activity;

    public PaymentErrorListener(MessageChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        Toast.makeText(activity, "网络错误，请检查网络后重试", Toast.LENGTH_SHORT).show();
    }
}
