/*
 * Closes the pay-success screen on click by finishing the activity it was built with; which view
 * was clicked is ignored.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.ScanPaySuccessActivity;

public class ScanPaySuccessCloseListener implements View.OnClickListener {
    final ScanPaySuccessActivity activity;

    public ScanPaySuccessCloseListener(ScanPaySuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
