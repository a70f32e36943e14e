package unnamed;

import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.ui.RegisterActivity;

/**
 * getCampus/ with province_id: results is that province's campus list [{name}].
 */
public class CampusByProvinceResponseListener implements Response.Listener<JSONObject> {
    final RegisterActivity activity;

    public CampusByProvinceResponseListener(RegisterActivity activity) {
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
        JSONArray campuses = response.getJSONArray("results");
        String[] names = new String[campuses.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = campuses.getJSONObject(i).getString("name");
        }
        RegisterActivity.setCampusNames(activity, names);
        RegisterActivity.showCampusDialog(activity, names);
    }
}
