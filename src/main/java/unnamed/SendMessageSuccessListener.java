/*
 * Volley success handler for a SendActivity send. It always dismisses the progress dialog first,
 * then branches on errCode.
 */
package unnamed;

import android.app.DialogFragment;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import la.dxxd.pm.ui.SendActivity;

/**
 * Answer of SendActivity's sendMessages/ request (old API: errCode 0 = done, results.feedbackID =
 * the server's id of this send; otherwise errMsg says why). On success the send is recorded in the
 * local "records" table as sent (state 1, so WDNumber continues today's pickup numbers after it),
 * the list is emptied, the old home is told to refresh and the screen closes. Otherwise the
 * numbers stay for another try. MakeCallSuccessListener does the same for makeCall/.
 */
public class SendMessageSuccessListener implements Response.Listener<JSONObject> {
    final SendActivity activity;
    final String content;
    final String method;
    final String sentText;
    final String failedText;

    public SendMessageSuccessListener(SendActivity activity, String content) {
        // The message defaults: method "message" and the message-send texts.
        this(activity, content, "message", "发送成功", "发送失败：");
    }

    /**
     * Package-private so the call variant can set its own method and texts.
     */
    SendMessageSuccessListener(SendActivity activity, String content, String method, String sentText, String failedText) {
        this.activity = activity;
        this.content = content;
        this.method = method;
        this.sentText = sentText;
        this.failedText = failedText;
    }

    @Override
    public void onResponse(JSONObject response) {
        DialogFragment progress = (DialogFragment) activity.getFragmentManager().findFragmentByTag("progress");
        if (progress != null) {
            progress.dismiss();
        }
        if (response.getIntValue("errCode") == 0) {
            String feedbackID = response.getJSONObject("results").getString("feedbackID");
            List<String> phones = SendActivity.getPhoneList(activity);
            // A copy of the list is recorded because the live list is cleared on the next line.
            SendActivity.getRecordsDBManager(activity).insert(content, new ArrayList<>(phones), feedbackID, 1, null, method);
            phones.clear();
            Toast.makeText(activity, sentText, Toast.LENGTH_SHORT).show();
            // The refresh goes out before finish(), while the activity is still valid.
            activity.refreshActivity();
            activity.finish();
        } else {
            // For example, "发送失败：" followed by the server's errMsg.
            Toast.makeText(activity, failedText + response.getString("errMsg"), Toast.LENGTH_SHORT).show();
        }
    }
}
