/*
 * Closes the scan-pay history screen on click by finishing the activity it was built with; which
 * view was clicked is ignored.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.ScanPayHistoryActivity;

public class ScanPayHistoryCloseListener implements View.OnClickListener {
    final ScanPayHistoryActivity activity;

    public ScanPayHistoryCloseListener(ScanPayHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
