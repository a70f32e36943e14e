/*
 * Handles the notification detail reply. On status "ok" the "result" object is bound into a
 * NotificationDetail, stored on the activity and then shown; otherwise the server's "error" text
 * is shown in a Snackbar. The progress dialog is dismissed after either branch.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.model.notification.NotificationDetail;
import la.dxxd.pm.ui.activity.NotificationDetailActivity;

public class NotificationDetailResponseListener implements Response.Listener {

    final NotificationDetailActivity activity;

    public NotificationDetailResponseListener(NotificationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleDetailResult((JSONObject)response);
    }


    public void handleDetailResult(JSONObject detailResult) {
        if (detailResult != null && detailResult.getString("status").equals("ok")) {
            // toJSONString followed by parseObject turns the generic JSON object into the
            // NotificationDetail type; the detail is stored before showNotificationDetail is
            // called.
            NotificationDetailActivity.setNotificationDetail(activity, JSON.parseObject(detailResult.getJSONObject("result").toJSONString(), NotificationDetail.class));
            NotificationDetailActivity.showNotificationDetail(activity);
        } else {
            try {
                Snackbar.make(NotificationDetailActivity.getSnackbarView(activity), detailResult.getString("error"), Snackbar.LENGTH_LONG).show();
            } catch (Exception e) {
                Snackbar.make(NotificationDetailActivity.getSnackbarView(activity), "获取详细消息出错：-1", Snackbar.LENGTH_LONG).show();
            }
        }
        NotificationDetailActivity.getProgressDialog(activity).dismiss();
    }
}
