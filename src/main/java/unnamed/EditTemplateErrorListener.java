/*
 * Volley error callback for an edit-template request, shared by the SMS template editor and the
 * text-to-voice fragment; it only logs an error line tagged with the class name.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.EditSMSTemplateActivity;
import la.dxxd.pm.ui.fragment.TextConvertVoiceFragment;

/**
 * 处理编辑模板时失败。
 */
public class EditTemplateErrorListener implements Response.ErrorListener {

    final AppCompatActivity activity;

    public EditTemplateErrorListener(EditSMSTemplateActivity activity) {
        this.activity = activity;
    }

    /**
     * The same handling for the phone template editor's text-to-voice page.
     */
    public EditTemplateErrorListener(TextConvertVoiceFragment fragment) {
        // Takes the fragment's host activity at construction, so the fragment must be attached by
        // then or the field is null.
        this.activity = (AppCompatActivity) fragment.getActivity();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(getClass().getSimpleName(), "edit template error");
    }
}
