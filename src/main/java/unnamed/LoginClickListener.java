/*
 * Starts a login when clicked: prepareLogin runs first, then login receives the phone and password
 * text currently typed in the two input layouts.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.fragment.LoginFragment;

public class LoginClickListener implements View.OnClickListener
{
    final LoginFragment fragment;
    
    public LoginClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final View v) {
        LoginFragment.prepareLogin(this.fragment);
        LoginFragment.login(this.fragment, LoginFragment.getPhoneLayout(this.fragment).getEditText().getText().toString(), LoginFragment.getPasswordLayout(this.fragment).getEditText().getText().toString());
    }
}
