/*
 * Success callback for the reply list. The progress dialog closes before any check, and a nonzero
 * errCode shows the server's errMsg and stops. On success, the array is stored on the activity,
 * where the filter menu's mark-all action reads it, and wrapped in a new adapter.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.ui.ReceivedMsgActivity;

/**
 * getSMSResponse/ answer: results [{time, from_number, response}].
 */
public class MessagesResponseListener implements Response.Listener<JSONObject> {
    final ReceivedMsgActivity activity;

    public MessagesResponseListener(ReceivedMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        ReceivedMsgActivity.dismissProgress(activity);
        if (response.getIntValue("errCode") != 0) {
            Toast.makeText(activity, response.getString("errMsg"), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONArray messages = response.getJSONArray("results");
        ReceivedMsgActivity.setMessages(activity, messages);
        ReceivedMsgActivity.getRecyclerView(activity).setAdapter(new ReceivedMsgActivity.MsglistAdapter(activity, messages));
        // An empty result shows the hint view, and any other result hides it.
        ReceivedMsgActivity.getHintView(activity).setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
