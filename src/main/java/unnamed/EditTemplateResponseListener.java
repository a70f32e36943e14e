/*
 * Handles the server's reply to an edit-template request from the SMS template editor or the
 * text-to-voice fragment. On status "ok" it shows a success Snackbar and, through
 * EditTemplateSnackbarCallback, finishes the host activity once that Snackbar appears; otherwise
 * it shows the server's error text, and a null response is ignored.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.ui.activity.EditSMSTemplateActivity;
import la.dxxd.pm.ui.fragment.TextConvertVoiceFragment;

/**
 * 处理编辑模板时成功。
 */
public class EditTemplateResponseListener implements Response.Listener<JSONObject> {

    final AppCompatActivity activity;

    public EditTemplateResponseListener(EditSMSTemplateActivity activity) {
        this.activity = activity;
    }

    /**
     * The same handling for the phone template editor's text-to-voice page.
     */
    public EditTemplateResponseListener(TextConvertVoiceFragment fragment) {
        this.activity = (AppCompatActivity) fragment.getActivity();
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

    public void handleResponse(JSONObject response) {
        if (response != null) {
            if (response.getString("status").equals("ok")) {
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "修改模板成功", Snackbar.LENGTH_SHORT);
                snackbar.show();

                // Finishing is left to the Snackbar's onShown callback rather than done here,
                // unlike the add-template listener, which finishes at once.
                snackbar.setCallback(new EditTemplateSnackbarCallback(this));
            } else {
                try {
                    Snackbar.make(activity.findViewById(android.R.id.content), response.getString("error"), Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Snackbar.make(activity.findViewById(android.R.id.content), "获取数据出错", Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }
}
