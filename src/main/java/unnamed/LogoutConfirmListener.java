/*
 * Confirm button of the logout dialog. It logs out through SettingFragment, then unbinds the
 * message service from the host activity only while it is reported running, because unbinding a
 * connection that is not bound throws.
 */
package unnamed;

import android.content.DialogInterface;

import la.dxxd.pm.ui.SettingFragment;

public class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    public LogoutConfirmListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingFragment.performLogout(fragment);
        if (SettingFragment.isMessageServiceRunning(fragment)) {
            fragment.getActivity().unbindService(SettingFragment.getServiceConnection(fragment));
        }
    }
}
