/*
 * Handles the reply to a personal-info save request. On status "ok" it stores the returned
 * PersonalInfo, shows a short success Snackbar, refreshes the view, posts an
 * UpdatePersonalInforEvent on the default EventBus and schedules the activity to finish; otherwise
 * a long Snackbar shows the server error or a -1 fallback. The progress dialog is dismissed after
 * either branch.
 */
package unnamed;

import android.os.Handler;
import android.support.design.widget.Snackbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import de.greenrobot.event.EventBus;

import la.dxxd.pm.model.Event;
import la.dxxd.pm.model.personal.PersonalInfo;
import la.dxxd.pm.ui.activity.EditPersonalInformationActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class PersonalInfoSaveResponseListener implements Response.Listener<JSONObject> {

    final EditPersonalInformationActivity activity;

    public PersonalInfoSaveResponseListener(EditPersonalInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

    public void handleResponse(JSONObject response) {
        if (response != null && response.getString("status").equals("ok")) {
            JSONObject result = response.getJSONObject("result");
            // Must come before the event is posted, since the event is built from getPersonalInfo.
            EditPersonalInformationActivity.setPersonalInfo(this.activity, JSON.parseObject(result.toJSONString(), PersonalInfo.class));

            Snackbar.make(EditPersonalInformationActivity.getSnackbarView(this.activity), "更新成功", Snackbar.LENGTH_SHORT).show();

            EditPersonalInformationActivity.showPersonalInfo(this.activity);

            // EventBus
            EventBus.getDefault().post(new Event.UpdatePersonalInforEvent(EditPersonalInformationActivity.getPersonalInfo(this.activity)));

            // Posting with a delay of 0 defers finish until this callback returns, so the
            // progress-dialog dismissal below runs first.
            new Handler().postDelayed(new PersonalInfoSaveFinishTask(this), 0);

        } else {
            // A null response also reaches this branch; the caught exception shows the -1
            // fallback.
            try {
                Snackbar.make(EditPersonalInformationActivity.getSnackbarView(this.activity), response.getString("error"), Snackbar.LENGTH_LONG)
                        .show();
            } catch (Exception e) {
                Snackbar.make(EditPersonalInformationActivity.getSnackbarView(this.activity), "更新个人信息失败：-1", Snackbar.LENGTH_LONG)
                        .show();

            }
        }

        ProgressDialogFragment.dismissDialog(EditPersonalInformationActivity.getProgressDialog(this.activity));
    }

}
