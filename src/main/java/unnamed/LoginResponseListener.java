/*
 * Handles the server's answer to a login for one of two screens. For LoginFragment the response
 * must carry status "ok". On success, the user object becomes a PersonalInfo passed to
 * MainActivity, the token and phone are saved, and the hosting activity finishes; otherwise an
 * error message is shown. For SettingFragment, an errCode of 0 saves the credentials and puts the
 * fragment into its logged-in state. Each path ends by closing its progress dialog, whatever the
 * outcome.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.Snackbar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.model.personal.PersonalInfo;
import la.dxxd.pm.ui.SettingFragment;
import la.dxxd.pm.ui.activity.MainActivity;
import la.dxxd.pm.ui.fragment.LoginFragment;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class LoginResponseListener implements Response.Listener
{
    final LoginFragment fragment;
    /**
     * Holds the phone for LoginFragment or the username for SettingFragment; only the
     * SettingFragment path writes the password to preferences.
     */
    final String phone;
    final String password;
    /**
     * Login of the older account page (SettingFragment, /login/ answering errCode and
     * results.token).
     */
    SettingFragment settingFragment;
    
    public LoginResponseListener(LoginFragment fragment, String phone, String password) {
        this.fragment = fragment;
        this.phone = phone;
        this.password = password;
    }

    /**
     * SettingFragment mode leaves fragment null, so every response must take the
     * handleSettingResponse path.
     */
    public LoginResponseListener(SettingFragment settingFragment, String username, String rawPwd) {
        this.fragment = null;
        this.phone = username;
        this.password = rawPwd;
        this.settingFragment = settingFragment;
    }
    
    @Override
    public void onResponse(final Object response) {
        // Volley hands over the body as an Object; the cast expects the request to deliver a
        // fastjson JSONObject.
        if (this.settingFragment != null) {
            this.handleSettingResponse((JSONObject)response);
            return;
        }
        this.handleResponse((JSONObject)response);
    }
    
    public void handleResponse(final JSONObject jsonObject) {
        if (jsonObject == null || !jsonObject.getString("status").equals("ok")) {
            try {
                // A null response throws here, and the catch shows a fixed message in place of the
                // server's error text.
                Snackbar.make(LoginFragment.getPhoneLayout(this.fragment), jsonObject.getString("error"), Snackbar.LENGTH_LONG).show();
            }
            catch (Exception ex) {
                Snackbar.make(LoginFragment.getPhoneLayout(this.fragment), "\u767b\u5f55\u5931\u8d25\uff1a-1", Snackbar.LENGTH_LONG).show();
            }
        }
        else {
            // The nested result.user object is serialized again and parsed to map it onto
            // PersonalInfo.
            final PersonalInfo personalInfo = JSON.parseObject(jsonObject.getJSONObject("result").getJSONObject("user").toJSONString(), PersonalInfo.class);
            final Intent intent = new Intent(this.fragment.getActivity(), MainActivity.class);
            intent.putExtra("personal", personalInfo);
            this.fragment.startActivity(intent);
            final SharedPreferences sharedPreferences = this.fragment.getActivity().getSharedPreferences("user_nb", Context.MODE_PRIVATE);
            // commit() writes synchronously, so "token" and "phone" are in the "user_nb"
            // preferences before finish() runs below.
            sharedPreferences.edit().putString("token", jsonObject.getJSONObject("result").getString("token")).putString("phone", this.phone).commit();
            this.fragment.getActivity().finish();
        }
        // Runs after success and failure alike.
        ProgressDialogFragment.dismissDialog(LoginFragment.getProgressDialog(this.fragment));
    }

    public void handleSettingResponse(final JSONObject jsonObject) {
        if (jsonObject.getIntValue("errCode") == 0) {
            final String token = jsonObject.getJSONObject("results").getString("token");
            SettingFragment.getUserPrefs(settingFragment).edit().putString("token", token)
                    .putString("username", this.phone).putString("pwd", this.password)
                    .putBoolean("login", true).commit();
            // The preferences are committed before these calls, so any of them reading the user
            // prefs sees the new token; requestUsage also receives the token directly.
            SettingFragment.applyLoggedInState(settingFragment);
            SettingFragment.startMessageService(settingFragment);
            SettingFragment.requestUsage(settingFragment, token);
        } else {
            Toast.makeText(settingFragment.getActivity(), jsonObject.getString("errMsg"), Toast.LENGTH_SHORT).show();
        }
        // The dialog belongs to the hosting activity, and it is closed only when that activity
        // implements ProgressDialogInterface.
        if (settingFragment.getActivity() instanceof SettingFragment.ProgressDialogInterface) {
            ((SettingFragment.ProgressDialogInterface) settingFragment.getActivity()).dismissDialog();
        }
    }
}
