/*
 * Volley error callback for an add-template request, shared by the SMS template editor and the
 * text-to-voice fragment; it only writes an error log line tagged with the class name.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.EditSMSTemplateActivity;
import la.dxxd.pm.ui.fragment.TextConvertVoiceFragment;

public class AddTemplateErrorListener implements Response.ErrorListener {

    final AppCompatActivity activity;

    public AddTemplateErrorListener(EditSMSTemplateActivity activity) {
        this.activity = activity;
    }

    /**
     * The same handling for the phone template editor's text-to-voice page.
     */
    public AddTemplateErrorListener(TextConvertVoiceFragment fragment) {
        // Takes the fragment's host activity at construction, so the fragment must already be
        // attached or the field is null.
        this.activity = (AppCompatActivity) fragment.getActivity();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(getClass().getSimpleName(), "add template error");
    }
}
