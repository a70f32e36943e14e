/*
 * A clickable text span on the login screen that starts ResetPasswordActivity on top of it; the
 * login fragment and its activity are not finished.
 */
package unnamed;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import la.dxxd.pm.ui.activity.ResetPasswordActivity;
import la.dxxd.pm.ui.fragment.LoginFragment;

public class ResetPasswordSpan extends ClickableSpan
{
    final LoginFragment fragment;
    
    public ResetPasswordSpan(LoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final View view) {
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), ResetPasswordActivity.class));
    }
}
