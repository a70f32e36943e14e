/*
 * Volley success callback for the automatic login, which accepts only errCode 0. Any other code is
 * logged with the full response and leaves the stored prefs unchanged.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.DXXDApplication;

/**
 * Auto-login at start: stores the fresh token in prefs "user" and asks SettingFragment to reload
 * the usage ("la.dxxd.pm.getUsage").
 */
public class LoginSuccessListener implements Response.Listener<JSONObject> {
    final DXXDApplication application;

    public LoginSuccessListener(DXXDApplication application) {
        this.application = application;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response.getIntValue("errCode") != 0) {
            Log.e("login", "auto login refused: " + response);
            return;
        }
        // commit writes synchronously, so the new token and the login flag are saved before the
        // broadcast goes out.
        DXXDApplication.getPreferences(application).edit()
                .putString("token", response.getJSONObject("results").getString("token"))
                .putBoolean("login", true).commit();
        application.sendBroadcast(new Intent("la.dxxd.pm.getUsage"));
    }
}
