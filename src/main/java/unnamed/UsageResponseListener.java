/*
 * Handles the usage reply. On errCode 0 it fills the two summary lines, saves the SMS count and
 * availability to the user prefs and tells the visibility listener. Otherwise it shows errMsg. The
 * progress dialog closes in both cases.
 */
package unnamed;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.model.Constant;
import la.dxxd.pm.ui.SettingFragment;

/**
 * getUsage/ answer: results {sms_available: SMS left, balance: account money in yuan, today_sent,
 * total_sent}. Shows them, keeps the SMS left in prefs "user" ("balance", and "sms_available"
 * while any are left) and tells the host whether the vice-phone records apply.
 */
public class UsageResponseListener implements Response.Listener<JSONObject> {
    final SettingFragment fragment;

    public UsageResponseListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response.getIntValue("errCode") == 0) {
            JSONObject results = response.getJSONObject("results");
            int smsLeft = results.getIntValue("sms_available");
            // A count of zero, or a missing one (getIntValue gives 0), counts as none left.
            boolean smsAvailable = smsLeft > 0;
            SettingFragment.getInfoText(fragment).setText("剩余短信：" + smsLeft + " 条    余额：" + results.getString("balance") + " 元");
            SettingFragment.getSubText(fragment).setText("今日发送：" + results.getIntValue("today_sent") + " 条    累计发送："
                    + results.getIntValue("total_sent") + " 条");
            // The SMS count is stored under the key "balance". commit writes synchronously, so
            // later reads see the new values.
            SettingFragment.getUserPrefs(fragment).edit().putInt("balance", smsLeft)
                    .putBoolean("sms_available", smsAvailable).commit();
            // Example: 0 SMS left gives INVISIBLE, and 12 gives VISIBLE.
            SettingFragment.getVisibleListener(fragment).onSetVisible(smsAvailable ? Constant.VISIBLE : Constant.INVISIBLE);
        } else {
            Toast.makeText(fragment.getActivity(), response.getString("errMsg"), Toast.LENGTH_SHORT).show();
        }
        // This runs after both branches, so the dialog closes on success and on a server error
        // alike.
        if (fragment.getActivity() instanceof SettingFragment.ProgressDialogInterface) {
            ((SettingFragment.ProgressDialogInterface) fragment.getActivity()).dismissDialog();
        }
    }
}
