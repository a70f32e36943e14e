/*
 * Fills the scan-pay history screen from a server answer. On status ok, each entry of the result
 * array becomes a PayDetail appended to the activity's history list, and the adapter is told
 * afterwards. Otherwise the server's error text is shown. The progress dialog is closed after
 * either branch.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.model.quickpay.PayDetail;
import la.dxxd.pm.ui.activity.ScanPayHistoryActivity;

public class ScanPayHistoryResponseListener implements Response.Listener {

    final ScanPayHistoryActivity activity;

    public ScanPayHistoryResponseListener(ScanPayHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object object) {
        handleResponse((JSONObject) object);
    }

    public void handleResponse(JSONObject response) {
        if (response != null && response.getString("status").equals("ok")) {
            JSONArray result = response.getJSONArray("result");
            for (int i = 0, size = result.size(); i < size; i++) {
                JSONObject data = result.getJSONObject(i);
                // Each entry is written back to JSON text and parsed again, so fastjson binds its
                // fields onto a PayDetail.
                PayDetail payDetail = JSON.parseObject(data.toJSONString(), PayDetail.class);
                // Entries are appended, not replaced, so a later response adds to the rows already
                // listed.
                ScanPayHistoryActivity.getHistoryList(activity).add(payDetail);
            }
            // The adapter is notified once after the loop; an empty result array still triggers
            // this refresh.
            ScanPayHistoryActivity.getAdapter(activity).notifyDataSetChanged();
            Log.e("Debug", response.toJSONString());
        } else {
            // If reading the error text throws, a fixed message with code -1 is shown instead.
            try {
                Snackbar.make(ScanPayHistoryActivity.getRootView(activity), response.getString("error"), Snackbar.LENGTH_LONG).show();
            } catch (Exception ex) {
                Snackbar.make(ScanPayHistoryActivity.getRootView(activity), "获取历史记录出错：-1", Snackbar.LENGTH_LONG).show();
            }
        }
        ScanPayHistoryActivity.getProgressDialog(activity).dismiss();
    }
}
