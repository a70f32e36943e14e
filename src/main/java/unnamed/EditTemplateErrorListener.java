package unnamed;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.EditSMSTemplateActivity;

/**
 * 处理编辑模板时失败。
 */
public class EditTemplateErrorListener implements Response.ErrorListener {

    final EditSMSTemplateActivity activity;

    public EditTemplateErrorListener(EditSMSTemplateActivity activity) {
        this.activity = activity;
    }

    /**
     * Only logs the failure; the user sees no message and the editor stays open.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(getClass().getSimpleName(), "edit template error");
    }
}
