/*
 * Raw Volley listener that casts the response to a fastjson JSONObject and hands it to
 * handlePersonalInfo. A body whose status is ok has its result object converted to PersonalInfo,
 * then shown and posted over EventBus. Any other outcome shows an error snackbar. The progress
 * dialog closes in every case.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import de.greenrobot.event.EventBus;

import la.dxxd.pm.model.Event;
import la.dxxd.pm.model.personal.PersonalInfo;
import la.dxxd.pm.ui.activity.PersonalInfomationActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class PersonalInfoPageResponseListener implements Response.Listener {

    final PersonalInfomationActivity activity;

    public PersonalInfoPageResponseListener(PersonalInfomationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The listener is untyped, so the response arrives as Object and is cast to the JSONObject
        // that this request delivers.
        handlePersonalInfo((JSONObject)response);
    }


    /**
     * Success needs status to equal exactly "ok". Any other value takes the error branch, which
     * shows the body's own error text.
     */
    public void handlePersonalInfo(JSONObject personDetail) {
        if (personDetail != null && personDetail.getString("status").equals("ok")) {
            // Store the parsed model first. The display call and the event below both read it back
            // through getPersonalInfo.
            PersonalInfomationActivity.setPersonalInfo(activity, JSON.parseObject(personDetail.getJSONObject("result").toJSONString(), PersonalInfo.class));
            PersonalInfomationActivity.showPersonalInfo(activity, PersonalInfomationActivity.getPersonalInfo(activity));
            // Posts the same PersonalInfo instance on the default EventBus, so any subscriber sees
            // the refreshed data without refetching.
            EventBus.getDefault().post(new Event.UpdatePersonalInforEvent(PersonalInfomationActivity.getPersonalInfo(activity)));
        }  else {
            try {
                // A null body ends in the catch and shows the fixed -1 message.
                Snackbar.make(PersonalInfomationActivity.getSnackbarView(activity), personDetail.getString("error"), Snackbar.LENGTH_LONG).show();
            } catch (Exception e) {
                Snackbar.make(PersonalInfomationActivity.getSnackbarView(activity), "获取个人信息出错：-1", Snackbar.LENGTH_LONG).show();
            }
        }

        // Runs on both branches, so the dialog always closes.
        ProgressDialogFragment.dismissDialog(PersonalInfomationActivity.getProgressDialogFragment(activity));
    }
}
