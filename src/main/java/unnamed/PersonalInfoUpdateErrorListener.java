/*
 * Volley error callback for updating personal info that shows a long update-failed Snackbar with
 * code -2 and dismisses the editor's progress dialog.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.EditPersonalInformationActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

/**
 * 更新个人信息失败。
 */
public class PersonalInfoUpdateErrorListener implements Response.ErrorListener {

    final EditPersonalInformationActivity activity;

    public PersonalInfoUpdateErrorListener(EditPersonalInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Unlike the save and load error listeners, the VolleyError is not printed here.
        Snackbar.make(EditPersonalInformationActivity.getSnackbarView(activity), "更新个人信息失败：-2", Snackbar.LENGTH_LONG).show();

        ProgressDialogFragment.dismissDialog(EditPersonalInformationActivity.getProgressDialog(activity));
    }
}
