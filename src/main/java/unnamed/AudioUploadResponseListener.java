/*
 * Handles the server's answer to an audio upload. It parses the String body as JSON and closes the
 * given progress dialog first. On status ok it confirms the upload and, through
 * AudioUploadSnackbarCallback, finishes the activity once that message goes away. On any other
 * status it shows the server's error text.
 */
package unnamed;

import android.app.ProgressDialog;
import android.support.design.widget.Snackbar;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.ui.fragment.AudioRecorderFragment;

public class AudioUploadResponseListener implements Response.Listener {

    final AudioRecorderFragment fragment;
    final ProgressDialog dialog;

    public AudioUploadResponseListener(AudioRecorderFragment fragment,
                                       ProgressDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object object) {
        // The multipart request delivers the answer body as a String.
        handleResponse(JSONObject.parseObject((String) object));
    }

    public void handleResponse(JSONObject response) {
        // Dismiss the progressDialog.
        dialog.dismiss();
        // A null response only closes the dialog, and no message is shown.
        if (response != null) {
            if (response.getString("status").equals("ok")) {
                Log.e("upload", response.toJSONString());
                // The activity is finished only after this message is dismissed, so the user sees
                // the confirmation first.
                Snackbar.make(fragment.getView(), "上传文件成功",
                        Snackbar.LENGTH_SHORT).setCallback(new AudioUploadSnackbarCallback(this)).show();
            } else {
                // If reading the error text throws, the fixed fallback message ending in -1 is
                // shown instead.
                try {
                    Snackbar.make(fragment.getView(),
                            response.getString("error"), Snackbar.LENGTH_SHORT)
                            .show();
                } catch (Exception e) {
                    Snackbar.make(fragment.getView(), "获取信息出错：-1",
                            Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }
}
