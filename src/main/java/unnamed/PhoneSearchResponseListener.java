/*
 * Applies a phone-search answer to SearchPhoneFragment. On status "ok" it replaces the fragment's
 * results with the entries of "result" as NotificationSearch objects and refreshes the list.
 * Otherwise it shows the server's error or a fixed message. The progress dialog is closed either
 * way.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.model.notification.NotificationSearch;
import la.dxxd.pm.ui.fragment.SearchPhoneFragment;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class PhoneSearchResponseListener implements Response.Listener
{
    final SearchPhoneFragment fragment;
    
    public PhoneSearchResponseListener(SearchPhoneFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onResponse(final Object response) {
        this.handleResponse((JSONObject)response);
    }
    
    public void handleResponse(final JSONObject jsonObject) {
        if (jsonObject == null || !jsonObject.getString("status").equals("ok")) {
            try {
                // A null response throws inside the try, and the fixed fallback message is shown
                // instead.
                Snackbar.make(SearchPhoneFragment.getContentView(this.fragment), jsonObject.getString("error"), Snackbar.LENGTH_LONG).show();
            }
            catch (Exception ex) {
                Snackbar.make(SearchPhoneFragment.getContentView(this.fragment), "\u641c\u7d22\u65f6\u51fa\u9519\uff1a-2", Snackbar.LENGTH_LONG).show();
            }
        }
        else {
            // The list is cleared first, so an empty "result" array leaves no rows and a repeated
            // search never keeps old entries.
            SearchPhoneFragment.getResults(this.fragment).clear();
            final JSONArray jsonArray = jsonObject.getJSONArray("result");
            for (int i = 0, size = jsonArray.size(); i < size; ++i) {
                // Each element is serialized and parsed again to bind it to NotificationSearch.
                SearchPhoneFragment.getResults(this.fragment).add(JSONObject.parseObject(jsonArray.getJSONObject(i).toJSONString(), NotificationSearch.class));
            }
            // onResultsLoaded runs only once the list is fully rebuilt, and the adapter is
            // notified afterwards.
            SearchPhoneFragment.onResultsLoaded(this.fragment);
            SearchPhoneFragment.getAdapter(this.fragment).notifyDataSetChanged();
        }
        ProgressDialogFragment.dismissDialog(SearchPhoneFragment.getProgressDialog(this.fragment));
    }
}
