package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.SettingActivity;

/**
 * Closes the settings screen on click by finishing the activity passed in; the clicked view is
 * ignored.
 */
public class SettingCloseListener implements View.OnClickListener {

    final SettingActivity activity;

    public SettingCloseListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
