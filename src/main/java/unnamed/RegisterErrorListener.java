/*
 * Reports a failed request either on RegisterFragment or on the older RegisterActivity, depending
 * on which constructor was used. Both modes print the stack trace and close their progress
 * indicator.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.RegisterActivity;
import la.dxxd.pm.ui.fragment.RegisterFragment;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class RegisterErrorListener implements Response.ErrorListener
{
    final RegisterFragment fragment;
    /**
     * The older register screen (RegisterActivity): its campus, code and register requests.
     */
    RegisterActivity registerActivity;
    
    public RegisterErrorListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Leaves fragment null; because registerActivity is set, every error goes to the activity
     * branch.
     */
    public RegisterErrorListener(RegisterActivity registerActivity) {
        this.fragment = null;
        this.registerActivity = registerActivity;
    }
    
    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        if (this.registerActivity != null) {
            volleyError.printStackTrace();
            // The activity's progress indicator is dismissed before the toast appears.
            RegisterActivity.dismissProgress(registerActivity);
            Toast.makeText(registerActivity, "网络错误，请检查网络后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        volleyError.printStackTrace();
        // In fragment mode, a fixed failure message appears in a long Snackbar on the content
        // view, and then the fragment's progress dialog is dismissed.
        Snackbar.make(RegisterFragment.getContentView(this.fragment), "\u6ce8\u518c\u5931\u8d25\uff1a-2", Snackbar.LENGTH_LONG).show();
        ProgressDialogFragment.dismissDialog(RegisterFragment.getProgressDialog(this.fragment));
    }
}
