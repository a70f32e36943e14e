/*
 * Refreshes the settings screen on three broadcasts; the action decides whether to redo the
 * message badge, restore the logged-in view or reload usage with the stored token. Login state and
 * token are read from the user prefs on every broadcast, so a login or token change is seen at
 * once.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import la.dxxd.pm.ui.SettingFragment;

/**
 * "android.refresh.fragment": show the logged-in state again and reload usage;
 * "la.dxxd.pm.todayMsgCount": the reply service has new replies, redo the badge;
 * "la.dxxd.pm.getUsage": reload usage (the token changed).
 */
public class SettingBroadcastReceiver extends BroadcastReceiver {
    final SettingFragment fragment;

    public SettingBroadcastReceiver(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean loggedIn = SettingFragment.getUserPrefs(fragment).getBoolean("login", false);
        String token = SettingFragment.getUserPrefs(fragment).getString("token", "");
        // The badge refresh runs whether or not a user is logged in. The other two actions do
        // nothing when "login" is false.
        if ("la.dxxd.pm.todayMsgCount".equals(action)) {
            SettingFragment.refreshMsgBadge(fragment);
        } else if ("android.refresh.fragment".equals(action)) {
            if (loggedIn) {
                SettingFragment.applyLoggedInState(fragment);
                SettingFragment.requestUsage(fragment, token);
            }
        } else if ("la.dxxd.pm.getUsage".equals(action)) {
            if (loggedIn) {
                SettingFragment.requestUsage(fragment, token);
            }
        }
    }
}
