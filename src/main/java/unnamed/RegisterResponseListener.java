/*
 * Handles a registration answer for either RegisterFragment or RegisterActivity. In fragment mode,
 * a status of "ok" logs the user straight in: the returned user goes to MainActivity as a
 * PersonalInfo, the token and phone are saved under "user_nb", and the hosting activity finishes.
 * In activity mode, an errCode of 0 returns the entered username and password to the caller with
 * result code 1024. Failures show the server's message in either mode.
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
import la.dxxd.pm.ui.RegisterActivity;
import la.dxxd.pm.ui.activity.MainActivity;
import la.dxxd.pm.ui.fragment.RegisterFragment;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class RegisterResponseListener implements Response.Listener
{
    final RegisterFragment fragment;
    /**
     * The phone or username the user entered. Fragment mode stores it in preferences; activity
     * mode returns it together with the password.
     */
    final String phone;
    final String password;
    /**
     * Register of the older screen (RegisterActivity, api/1/register/ answering errCode): hands
     * username and pwd back to its caller with result 1024.
     */
    RegisterActivity registerActivity;
    
    public RegisterResponseListener(RegisterFragment fragment, String phone, String password) {
        this.fragment = fragment;
        this.phone = phone;
        this.password = password;
    }

    public RegisterResponseListener(RegisterActivity registerActivity, String username, String password) {
        this.fragment = null;
        this.phone = username;
        this.password = password;
        this.registerActivity = registerActivity;
    }
    
    @Override
    public void onResponse(final Object response) {
        // A set registerActivity selects the errCode response format; fragment is null in that
        // mode.
        if (this.registerActivity != null) {
            this.handleRegisterActivityResponse((JSONObject)response);
            return;
        }
        this.handleResponse((JSONObject)response);
    }
    
    public void handleResponse(final JSONObject jsonObject) {
        if (jsonObject == null || !jsonObject.getString("status").equals("ok")) {
            try {
                // A null response throws here, and the catch shows the fixed fallback message.
                Snackbar.make(RegisterFragment.getContentView(this.fragment), jsonObject.getString("error"), Snackbar.LENGTH_LONG).show();
            }
            catch (Exception ex) {
                Snackbar.make(RegisterFragment.getContentView(this.fragment), "\u6ce8\u518c\u5931\u8d25\uff1a-1", Snackbar.LENGTH_LONG).show();
            }
        }
        else {
            // The nested result.user object is serialized again and mapped onto PersonalInfo.
            final PersonalInfo personalInfo = JSON.parseObject(jsonObject.getJSONObject("result").getJSONObject("user").toJSONString(), PersonalInfo.class);
            final Intent intent = new Intent(this.fragment.getActivity(), MainActivity.class);
            intent.putExtra("personal", personalInfo);
            this.fragment.startActivity(intent);
            final SharedPreferences sharedPreferences = this.fragment.getActivity().getSharedPreferences("user_nb", Context.MODE_PRIVATE);
            // commit() writes synchronously, so the token is stored before the activity finishes.
            sharedPreferences.edit().putString("token", jsonObject.getJSONObject("result").getString("token")).putString("phone", this.phone).commit();
            this.fragment.getActivity().finish();
        }
        // The dialog is closed after either branch.
        ProgressDialogFragment.dismissDialog(RegisterFragment.getProgressDialog(this.fragment));
    }

    public void handleRegisterActivityResponse(final JSONObject jsonObject) {
        // The progress is dismissed before the result is checked, so it also closes when
        // registration fails.
        RegisterActivity.dismissProgress(registerActivity);
        if (jsonObject.getIntValue("errCode") == 0) {
            final Intent resultIntent = RegisterActivity.getResultIntent(registerActivity);
            resultIntent.putExtra("username", this.phone).putExtra("pwd", this.password);
            // The activity's own result intent, now carrying "username" and "pwd" extras, is
            // returned with result code 1024 before finishing.
            registerActivity.setResult(1024, resultIntent);
            registerActivity.finish();
        } else {
            Toast.makeText(registerActivity, jsonObject.getString("errMsg"), Toast.LENGTH_SHORT).show();
        }
    }
}
