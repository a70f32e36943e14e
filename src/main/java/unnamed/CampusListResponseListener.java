/*
 * Turns a getCampus/ answer into a list of names and opens the matching choice dialog on
 * RegisterActivity. Every answer dismisses the progress indicator first, and a non-zero errCode
 * only shows errMsg. The byProvince flag decides whether the names are stored as campuses or as
 * provinces; in the province case the raw results are stored as well.
 */
package unnamed;

import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.ui.RegisterActivity;

/**
 * getCampus/ without province_id: results is the province list [{name}], shown as a choice whose
 * position is the province_id of the next request. With province_id (CampusByProvinceResponseListener)
 * results is that province's campus list [{name}].
 */
public class CampusListResponseListener implements Response.Listener<JSONObject> {
    final RegisterActivity activity;
    /**
     * false for the province list, true for one province's campuses.
     */
    final boolean byProvince;

    public CampusListResponseListener(RegisterActivity activity) {
        this(activity, false);
    }

    CampusListResponseListener(RegisterActivity activity, boolean byProvince) {
        this.activity = activity;
        this.byProvince = byProvince;
    }

    @Override
    public void onResponse(JSONObject response) {
        RegisterActivity.dismissProgress(activity);
        if (response.getIntValue("errCode") != 0) {
            Toast.makeText(activity, response.getString("errMsg"), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONArray results = response.getJSONArray("results");
        // Names keep the order of results, so a dialog position maps back to the same index; e.g.
        // the third entry picked is results[2].
        String[] names = new String[results.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = results.getJSONObject(i).getString("name");
        }
        if (byProvince) {
            RegisterActivity.setCampusNames(activity, names);
            RegisterActivity.showCampusDialog(activity, names);
        } else {
            // Only the province answer keeps the raw array as well as the names.
            RegisterActivity.setCampusData(activity, results);
            RegisterActivity.setProvinceNames(activity, names);
            RegisterActivity.showProvinceDialog(activity, names);
        }
    }
}
