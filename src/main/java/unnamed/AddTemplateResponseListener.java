/*
 * Handles the server's reply to an add-template request from the SMS template editor or the
 * text-to-voice fragment. A status of "ok" shows a success Snackbar and finishes the host
 * activity; any other status shows the server's error text, and a null response is ignored.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.ui.activity.EditSMSTemplateActivity;
import la.dxxd.pm.ui.fragment.TextConvertVoiceFragment;

public class AddTemplateResponseListener implements Response.Listener<JSONObject> {

    final AppCompatActivity activity;

    public AddTemplateResponseListener(EditSMSTemplateActivity activity) {
        this.activity = activity;
    }

    /**
     * The same handling for the phone template editor's text-to-voice page.
     */
    public AddTemplateResponseListener(TextConvertVoiceFragment fragment) {
        // Resolves the host activity once at construction; every Snackbar and the finish call go
        // to that activity.
        this.activity = (AppCompatActivity) fragment.getActivity();
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

    public void handleResponse(JSONObject response) {
        if (response != null) {
            if (response.getString("status").equals("ok")) {
                Snackbar.make(activity.findViewById(android.R.id.content), "添加模板成功", Snackbar.LENGTH_SHORT).show();
                this.activity.finish();
            } else {
                // If building or showing the error Snackbar throws, a fixed network-error message
                // is shown instead.
                try {
                    Snackbar.make(this.activity.findViewById(android.R.id.content), response.getString("error"), Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Snackbar.make(this.activity.findViewById(android.R.id.content), "当前网络错误", Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }
}
