/*
 * Ties SettingFragment to the bound reply service. On connect it stores the binder in the fragment
 * and then redoes the message badge.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import la.dxxd.pm.service.GetReceivedMsgService;
import la.dxxd.pm.ui.SettingFragment;

public class SettingServiceConnection implements ServiceConnection {
    final SettingFragment fragment;

    public SettingServiceConnection(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        SettingFragment.setBinder(fragment, (GetReceivedMsgService.MyBinder) service);
        SettingFragment.refreshMsgBadge(fragment);
    }

    /**
     * Nothing is done on disconnect, so the fragment keeps the last binder it was given.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
