package unnamed;

import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.ui.RegisterActivity;

/**
 * getCampus/ without province_id: results is the province list [{name}], shown as a choice whose
 * position is the province_id of the next request.
 */
public class CampusListResponseListener implements Response.Listener<JSONObject> {
    final RegisterActivity activity;

    public CampusListResponseListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        RegisterActivity.dismissProgress(activity);
        if (response == null || response.getIntValue("errCode") != 0 || response.getJSONArray("results") == null) {
            String error = response == null ? null : response.getString("errMsg");
            Toast.makeText(activity, error != null ? error : "获取校区失败，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONArray provinces = RegisterActivity.setCampusData(activity, response.getJSONArray("results"));
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.getJSONObject(i).getString("name");
        }
        RegisterActivity.setProvinceNames(activity, names);
        RegisterActivity.showProvinceDialog(activity, names);
    }
}
