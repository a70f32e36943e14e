package unnamed;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.ui.BindPhoneActivity;

public class AddPosterPhoneListener implements Response.Listener<JSONObject> {
    final BindPhoneActivity activity;
    final String phone;

    public AddPosterPhoneListener(BindPhoneActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (BindPhoneActivity.getProgressDialog(activity) != null) {
            BindPhoneActivity.getProgressDialog(activity).dismiss();
        }
        if (response != null && response.getIntValue("errCode") == 0) {
            BindPhoneActivity.getPhones(activity).add(phone);
            if (BindPhoneActivity.getAdapter(activity) == null) {
                BindPhoneActivity.getPhoneList(activity).setAdapter(BindPhoneActivity.setAdapter(activity,
                        new BindPhoneActivity.BindPhoneAdapter(activity, BindPhoneActivity.getPhones(activity))));
            } else {
                BindPhoneActivity.getAdapter(activity).notifyDataSetChanged();
            }
            Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
        } else {
            String error = response == null ? null : response.getString("errMsg");
            Toast.makeText(activity, error != null ? error : "绑定失败", Toast.LENGTH_SHORT).show();
        }
    }
}
