/*
 * Volley error callback for loading personal info: it prints the stack trace, shows a long
 * Snackbar with code -2 on the editor's Snackbar view, and dismisses the editor's progress dialog.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.EditPersonalInformationActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

/**
 * 处理获取个人信息失败。
 */
public class PersonalInfoLoadErrorListener implements Response.ErrorListener {
    final EditPersonalInformationActivity activity;

    public PersonalInfoLoadErrorListener(EditPersonalInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();

        Snackbar.make(EditPersonalInformationActivity.getSnackbarView(this.activity), "获取个人信息出错：-2", Snackbar.LENGTH_LONG).show();

        // Volley calls only one of the two listeners, so on error this is the only place the
        // dialog gets dismissed.
        ProgressDialogFragment.dismissDialog(EditPersonalInformationActivity.getProgressDialog(this.activity));
    }
}
