package unnamed;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.EditSMSTemplateActivity;

public class AddTemplateErrorListener implements Response.ErrorListener {

    final EditSMSTemplateActivity activity;

    public AddTemplateErrorListener(EditSMSTemplateActivity activity) {
        this.activity = activity;
    }

    /**
     * Only logs the failure; no message reaches the user and the screen stays open.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(getClass().getSimpleName(), "add template error");
    }
}
