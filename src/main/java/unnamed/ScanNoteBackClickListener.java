/*
 * Click handler that finishes the scan note activity, closing the screen.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.ScanNoteActivity;

public class ScanNoteBackClickListener implements View.OnClickListener {

    final ScanNoteActivity activity;

    public ScanNoteBackClickListener(ScanNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
