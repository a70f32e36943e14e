/*
 * Volley error callback for PersonalInfomationActivity's info request. It logs the failure, shows
 * a long snackbar on the activity's snackbar view and closes the progress dialog fragment. The
 * stored PersonalInfo is not touched, so any info already shown stays on screen.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.PersonalInfomationActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class PersonalInfoPageErrorListener implements Response.ErrorListener {

    final PersonalInfomationActivity activity;

    public PersonalInfoPageErrorListener(PersonalInfomationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        // Transport failure of the personal info request. The -2 code is distinct from -1 for a
        // failed response, and the dialog closes either way.
        Snackbar.make(PersonalInfomationActivity.getSnackbarView(activity), "获取个人信息出错：-2", Snackbar.LENGTH_LONG).show();
        ProgressDialogFragment.dismissDialog(PersonalInfomationActivity.getProgressDialogFragment(activity));
    }
}
