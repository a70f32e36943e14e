/*
 * Handles a failed login request, either for the login screen or for the application's start-up
 * auto-login, depending on which constructor was used.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.DXXDApplication;
import la.dxxd.pm.ui.fragment.LoginFragment;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class LoginErrorListener implements Response.ErrorListener
{
    final LoginFragment fragment;
    /**
     * Auto-login of the application at start: a failure only leaves the stored token as it was.
     */
    DXXDApplication application;
    
    public LoginErrorListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Application mode leaves fragment null, so onErrorResponse must return before any fragment
     * lookup.
     */
    public LoginErrorListener(DXXDApplication application) {
        this.fragment = null;
        this.application = application;
    }
    
    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        // The stack trace is printed in both modes, before the mode check.
        volleyError.printStackTrace();
        if (this.application != null) {
            return;
        }
        // In login-screen mode, a fixed failure message appears in a long Snackbar on the phone
        // field, and then the fragment's progress dialog is dismissed.
        Snackbar.make(LoginFragment.getPhoneLayout(this.fragment), "\u767b\u5f55\u5931\u8d25\uff1a-2", Snackbar.LENGTH_LONG).show();
        ProgressDialogFragment.dismissDialog(LoginFragment.getProgressDialog(this.fragment));
    }
}
