/*
 * Dialog button handler that restarts single-shot barcode decoding with the activity's callback,
 * so scanning resumes whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import la.dxxd.pm.ui.activity.ScanPayActivity;

public class ScanPayRetryClickListener implements DialogInterface.OnClickListener {

    final ScanPayActivity activity;

    public ScanPayRetryClickListener(ScanPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ScanPayActivity.getBarcodeView(activity).decodeSingle(ScanPayActivity.getBarcodeCallback(activity));
    }
}
