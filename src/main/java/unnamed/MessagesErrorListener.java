/*
 * Network failure of the reply list request. It closes the activity's progress dialog so the
 * screen is not left waiting, then shows a retry toast; the list already shown is left as it was.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.ReceivedMsgActivity;

public class MessagesErrorListener implements Response.ErrorListener {
    final ReceivedMsgActivity activity;

    public MessagesErrorListener(ReceivedMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        ReceivedMsgActivity.dismissProgress(activity);
        Toast.makeText(activity, "网络错误，请检查网络后重试", Toast.LENGTH_SHORT).show();
    }
}
