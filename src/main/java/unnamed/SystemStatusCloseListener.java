package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.SystemStatusActivity;

/**
 * Closes the system status screen on click by finishing the activity passed in; the clicked view
 * is not used.
 */
public class SystemStatusCloseListener implements View.OnClickListener {

    final SystemStatusActivity activity;

    public SystemStatusCloseListener(SystemStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
