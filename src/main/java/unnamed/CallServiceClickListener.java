/*
 * Opens the dialer from the settings fragment's service dialog with the service number filled in;
 * ACTION_DIAL only opens the dialer, so the user still places the call.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import la.dxxd.pm.ui.SettingFragment;

/**
 * "拨打电话" in the customer-service dialog: opens the dialer with the service number.
 */
public class CallServiceClickListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    public CallServiceClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000")));
    }
}
