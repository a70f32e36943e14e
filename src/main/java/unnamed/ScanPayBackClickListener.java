/*
 * Click handler that finishes the scan pay activity, closing the screen.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.ScanPayActivity;

public class ScanPayBackClickListener implements View.OnClickListener {

    final ScanPayActivity activity;

    public ScanPayBackClickListener(ScanPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
