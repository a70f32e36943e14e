/*
 * Handles a failed bind or unbind request on BindPhoneActivity: it prints the error's stack trace,
 * dismisses the progress dialog if one exists and shows a toast saying there was a network error
 * and asking the user to check the network and retry.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.BindPhoneActivity;

public class BindPhoneErrorListener implements Response.ErrorListener {
    final BindPhoneActivity activity;

    public BindPhoneErrorListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        if (BindPhoneActivity.getProgressDialog(activity) != null) {
            BindPhoneActivity.getProgressDialog(activity).dismiss();
        }
        Toast.makeText(activity, "网络错误，请检查网络后重试", Toast.LENGTH_SHORT).show();
    }
}
