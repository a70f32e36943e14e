/*
 * Relays one broadcast into two: on receiving its action it sends the records-page and
 * account-page refresh actions through MainActivity.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import la.dxxd.pm.ui.MainActivity;

/**
 * "android.refresh.activity" (sent after a send): passes the refresh on to the two pages, the
 * records list ("android.refresh.MsgRecordsFragment") and the account page
 * ("android.refresh.fragment").
 */
public class RefreshReceiver extends BroadcastReceiver {
    /**
     * All re-broadcasts go out through this activity, not through the Context handed to onReceive.
     */
    final MainActivity activity;

    public RefreshReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The two sends are independent; the records page gets its refresh first.
        activity.sendBroadcast(new Intent("android.refresh.MsgRecordsFragment"));
        activity.sendBroadcast(new Intent("android.refresh.fragment"));
    }
}
