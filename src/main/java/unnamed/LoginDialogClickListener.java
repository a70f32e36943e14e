/*
 * Reads the typed username and password at the moment of the click. It hands them, together with
 * the fragment's client version, to SettingFragment.requestLogin.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import la.dxxd.pm.ui.SettingFragment;

/**
 * "登录" button of the login dialog: shows the host's progress dialog and posts the login.
 */
public class LoginDialogClickListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;
    final EditText usernameInput;
    final EditText pwdInput;

    public LoginDialogClickListener(SettingFragment fragment, EditText usernameInput, EditText pwdInput) {
        this.fragment = fragment;
        this.usernameInput = usernameInput;
        this.pwdInput = pwdInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The progress dialog belongs to the host activity. If the host does not implement
        // ProgressDialogInterface, the login still goes out, just without that feedback.
        if (fragment.getActivity() instanceof SettingFragment.ProgressDialogInterface) {
            ((SettingFragment.ProgressDialogInterface) fragment.getActivity()).showDialog("正在登录...");
        }
        // The values are passed untrimmed and unchecked, so empty fields go out as empty strings.
        SettingFragment.requestLogin(fragment, usernameInput.getText().toString(), pwdInput.getText().toString(),
                SettingFragment.clientVersionOf(fragment));
    }
}
