package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.WalletActivity;

/**
 * Closes the wallet screen on click by finishing the activity passed in; the clicked view is
 * ignored.
 */
public class WalletCloseListener implements View.OnClickListener {

    final WalletActivity activity;

    public WalletCloseListener(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        /* Finish the current activity. */
        activity.finish();
    }
}
