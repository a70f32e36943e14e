/*
 * Volley error callback for saving personal info: it prints the stack trace, shows a long
 * update-failed Snackbar with code -2, and dismisses the editor's progress dialog.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.EditPersonalInformationActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class PersonalInfoSaveErrorListener implements Response.ErrorListener {
    final EditPersonalInformationActivity activity;

    public PersonalInfoSaveErrorListener(EditPersonalInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();

        Snackbar.make(EditPersonalInformationActivity.getSnackbarView(this.activity), "更新个人信息失败：-2", Snackbar.LENGTH_LONG).show();

        // On error the success listener never runs, so the dialog is only dismissed here.
        ProgressDialogFragment.dismissDialog(EditPersonalInformationActivity.getProgressDialog(this.activity));
    }
}
