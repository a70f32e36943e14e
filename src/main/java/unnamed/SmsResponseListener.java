/*
 * Handles the verification-code reply. errCode 0 confirms with a toast; any other code shows the
 * server's errMsg and enables the send button again so the user can retry.
 */
package unnamed;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.ui.RegisterActivity;

public class SmsResponseListener implements Response.Listener<JSONObject> {
    final RegisterActivity activity;

    public SmsResponseListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response.getIntValue("errCode") == 0) {
            Toast.makeText(activity, "验证码已发送", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, response.getString("errMsg"), Toast.LENGTH_SHORT).show();
            RegisterActivity.getSendCodeButton(activity).setEnabled(true);
        }
    }
}
