/*
 * Volley error callback for the scan pay request. It prints the stack trace, dismisses the
 * progress dialog, shows a fixed message ending in -2 and restarts scanning.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.ScanPayActivity;

public class ScanPayErrorListener implements Response.ErrorListener {

    final ScanPayActivity activity;

    public ScanPayErrorListener(ScanPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        ScanPayActivity.getProgressDialog(activity).dismiss();
        Snackbar.make(ScanPayActivity.getSnackbarView(activity), "收钱出错：-2", Snackbar.LENGTH_LONG).show();

        // decodeSingle stops after one result, so each finished attempt must arm it again for the
        // next scan.
        ScanPayActivity.getBarcodeView(activity).decodeSingle(ScanPayActivity.getBarcodeCallback(activity));
    }
}
