/*
 * Handles the scan pay reply. On status "ok" it binds the "result" object into a PayDetail, opens
 * ScanPaySuccessActivity with it as the "payDetail" extra and finishes this screen. Otherwise it
 * shows the server's "error" text in a dialog. Either way it dismisses the progress dialog and
 * arms single-shot decoding again.
 */
package unnamed;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.model.quickpay.PayDetail;
import la.dxxd.pm.ui.activity.ScanPayActivity;
import la.dxxd.pm.ui.activity.ScanPaySuccessActivity;

public class ScanPayResponseListener implements Response.Listener {

    final ScanPayActivity activity;

    public ScanPayResponseListener(ScanPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleScanPayResult((JSONObject) response);
    }


    public void handleScanPayResult(JSONObject payResult) {
        if (payResult != null && payResult.getString("status").equals("ok")) {
            PayDetail payDetail = JSON.parseObject(payResult.getJSONObject("result").toJSONString(), PayDetail.class);
            Intent intent = new Intent(activity, ScanPaySuccessActivity.class);
            // putExtra accepts PayDetail only as a Serializable or Parcelable, so the model must
            // stay one of these for this call to compile.
            intent.putExtra("payDetail", payDetail);
            activity.startActivity(intent);
            activity.finish();

            Log.e("Debug", payResult.toJSONString());
        } else {
            try {
                ScanPayActivity.showMessageDialog(activity, payResult.getString("error"));
            } catch (Exception e) {
                Snackbar.make(ScanPayActivity.getSnackbarView(activity), "收钱出错：-1", Snackbar.LENGTH_LONG).show();
            }
        }

        ScanPayActivity.getProgressDialog(activity).dismiss();

        ScanPayActivity.getBarcodeView(activity).decodeSingle(ScanPayActivity.getBarcodeCallback(activity));
    }
}
