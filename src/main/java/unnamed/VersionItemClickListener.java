/*
 * Handles the login/register choice. The choice dialog closes first. Position 0 then opens the
 * login dialog, and position 1 starts RegisterActivity for a result under request code 1024.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import la.dxxd.pm.ui.RegisterActivity;
import la.dxxd.pm.ui.SettingFragment;

/**
 * The "登录" / "注册" choice: 0 opens the login dialog, 1 the register screen, whose result
 * (1024, username and pwd) SettingFragment.onActivityResult logs in with.
 */
public class VersionItemClickListener implements AdapterView.OnItemClickListener {
    final SettingFragment fragment;
    final AlertDialog dialog;

    public VersionItemClickListener(SettingFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        // Any other position only closes the dialog.
        if (position == 0) {
            SettingFragment.openLoginDialog(fragment);
        } else if (position == 1) {
            // Starting through the fragment sends the result back to
            // SettingFragment.onActivityResult rather than to the activity.
            fragment.startActivityForResult(new Intent(fragment.getActivity(), RegisterActivity.class), 1024);
        }
    }
}
