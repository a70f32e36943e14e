/*
 * Fills the select screen's list from a server answer. On status ok, each entry of the result
 * array becomes a Logistic appended to the activity's items. The adapter is refreshed once after
 * the loop. Any other status shows the server's error text, and the progress dialog fragment is
 * closed after either branch.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.model.logistic.Logistic;
import la.dxxd.pm.ui.activity.SearchSelectActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class SearchSelectResponseListener implements Response.Listener {

    final SearchSelectActivity activity;
    public SearchSelectResponseListener(SearchSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object object) {
        handleResponse((JSONObject) object);
    }

    public void handleResponse(JSONObject response) {
        if (response != null && response.getString("status").equals("ok")) {
            /* Iterate through result and populating items array. */
            JSONArray items = response.getJSONArray("result");
            // The size is read on every pass; the loop does not change the array, so the count
            // stays the same.
            for (int i = 0; i < items.size(); i++) {
                JSONObject data = items.getJSONObject(i);
                // Each entry is turned back into JSON text and reparsed, so fastjson binds it onto
                // a Logistic.
                Logistic logistic = JSON.parseObject(data.toJSONString(), Logistic.class);
                // Items are added to the existing list, so earlier entries stay in place.
                SearchSelectActivity.getItems(activity).add(logistic);
            }
            /* Refresh the adapter of listView. */
            SearchSelectActivity.getAdapter(activity).notifyDataSetChanged();
        } else {
            // If reading the error text throws, a fixed message with code -1 is shown instead.
            try {
                Snackbar.make(SearchSelectActivity.getToolbar(activity), response.getString("error"), Snackbar.LENGTH_LONG).show();
            } catch (Exception ex) {
                Snackbar.make(SearchSelectActivity.getToolbar(activity), "发送验证码失败：-1", Snackbar.LENGTH_LONG).show();
            }
        }
        ProgressDialogFragment.dismissDialog(SearchSelectActivity.getProgressDialog(activity));
    }
}
