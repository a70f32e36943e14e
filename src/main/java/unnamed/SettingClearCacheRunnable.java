/*
 * Ends the clear-cache step of the settings screen. When run, it closes the progress dialog
 * fragment it was given and shows a short success Snackbar on the activity's toolbar. It keeps
 * both references, so it can be built now and run later.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import la.dxxd.pm.ui.activity.SettingActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class SettingClearCacheRunnable implements Runnable {


    final SettingActivity activity;
    final ProgressDialogFragment fragment;

    public SettingClearCacheRunnable(SettingActivity activity, ProgressDialogFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void run() {
                /* Dismiss the initial dialog. */
        ProgressDialogFragment.dismissDialog(fragment);

                /* Show success snackBar. */
        Snackbar.make(SettingActivity.getToolbar(activity), "清除成功", Snackbar.LENGTH_SHORT).show();
    }
}
