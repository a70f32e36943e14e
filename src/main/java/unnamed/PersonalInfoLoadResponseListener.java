/*
 * Handles the reply to a personal-info load request. On status "ok" the result object becomes a
 * PersonalInfo stored on EditPersonalInformationActivity, is shown, and is posted on the default
 * EventBus as an UpdatePersonalInforEvent; otherwise a long Snackbar shows the server error or a
 * fallback with code -1. The progress dialog is dismissed after either branch.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import de.greenrobot.event.EventBus;

import la.dxxd.pm.model.Event;
import la.dxxd.pm.model.personal.PersonalInfo;
import la.dxxd.pm.ui.activity.EditPersonalInformationActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class PersonalInfoLoadResponseListener implements Response.Listener<JSONObject> {

    final EditPersonalInformationActivity activity;

    public PersonalInfoLoadResponseListener(EditPersonalInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

    public void handleResponse(JSONObject response) {
        if (response != null && response.getString("status").equals("ok")) {
            // 成功。
            JSONObject result = response.getJSONObject("result");

            // Round-trips the result through a JSON string so fastjson maps its fields onto
            // PersonalInfo; it must be stored before the event below reads it back.
            EditPersonalInformationActivity.setPersonalInfo(this.activity, JSON.parseObject(result.toJSONString(), PersonalInfo.class));

            EditPersonalInformationActivity.showPersonalInfo(this.activity);

            // EventBus
            EventBus.getDefault().post(new Event.UpdatePersonalInforEvent(EditPersonalInformationActivity.getPersonalInfo(this.activity)));
        } else {
            // 失败。
            try {
                // A null response also lands here; the resulting exception is caught and the -1
                // fallback is shown.
                Snackbar.make(EditPersonalInformationActivity.getSnackbarView(this.activity), response.getString("error"), Snackbar.LENGTH_LONG)
                        .show();
            } catch (Exception e) {
                Snackbar.make(EditPersonalInformationActivity.getSnackbarView(this.activity), "获取个人信息出错：-1", Snackbar.LENGTH_LONG).show();

            }
        }

        ProgressDialogFragment.dismissDialog(EditPersonalInformationActivity.getProgressDialog(this.activity));
    }

}
