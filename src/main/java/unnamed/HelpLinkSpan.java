/*
 * A clickable text span on the login screen; tapping it asks LoginFragment to open a fixed help
 * page under a fixed title.
 */
package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

import la.dxxd.pm.ui.fragment.LoginFragment;

public class HelpLinkSpan extends ClickableSpan
{
    final LoginFragment fragment;
    
    public HelpLinkSpan(LoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final View view) {
        LoginFragment.openWebPage(this.fragment, "\u767b\u5f55\u9047\u5230\u95ee\u9898?", "http://static.app.example/login_help.html");
    }
}
