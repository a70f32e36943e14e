/*
 * Handles the reply to a personal-info update request. On status "ok" it stores the returned
 * PersonalInfo on the editor, refreshes the view, posts an UpdatePersonalInforEvent on the default
 * EventBus and schedules the activity to finish, with no success Snackbar; otherwise a long
 * Snackbar shows the server error or a -1 fallback. The progress dialog is dismissed after either
 * branch.
 */
package unnamed;

import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import de.greenrobot.event.EventBus;

import la.dxxd.pm.model.Event;
import la.dxxd.pm.model.personal.PersonalInfo;
import la.dxxd.pm.ui.activity.EditPersonalInformationActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

/**
 * 更新个人信息成功时的处理。
 */
public class PersonalInfoUpdateResponseListener implements Response.Listener<JSONObject> {

    final EditPersonalInformationActivity activity;

    public PersonalInfoUpdateResponseListener(EditPersonalInformationActivity activity) {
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
            Log.e("test", response.toJSONString());

            // Converts the result through its JSON string into PersonalInfo; this has to happen
            // before the event below, which reads the stored value.
            EditPersonalInformationActivity.setPersonalInfo(activity, JSON.parseObject(result.toJSONString(), PersonalInfo.class));

            EditPersonalInformationActivity.showPersonalInfo(activity);

            // EventBus
            EventBus.getDefault().post(new Event.UpdatePersonalInforEvent(EditPersonalInformationActivity.getPersonalInfo(activity)));

            // The zero-delay post lets this method finish, including the dialog dismissal, before
            // the activity is finished.
            new Handler().postDelayed(new PersonalInfoUpdateFinishTask(this), 0);

        } else {
            // 失败。
            try {
                // A null response also lands here; the exception it raises is caught and the -1
                // fallback is shown.
                Snackbar.make(EditPersonalInformationActivity.getSnackbarView(activity), response.getString("error"), Snackbar.LENGTH_LONG)
                        .show();
            } catch (Exception e) {
                Snackbar.make(EditPersonalInformationActivity.getSnackbarView(activity), "更新个人信息失败：-1", Snackbar.LENGTH_LONG).show();

            }
        }

        ProgressDialogFragment.dismissDialog(EditPersonalInformationActivity.getProgressDialog(activity));
    }
}
