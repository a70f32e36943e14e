/*
 * Cuts the amount field to at most two decimal places and adds a leading zero when the text starts
 * with a dot. Any corrected text is written back with the cursor moved to its end.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import la.dxxd.pm.ui.activity.ScanPayActivity;

public class ScanPayAmountWatcher implements TextWatcher {

    final ScanPayActivity activity;

    public ScanPayAmountWatcher(ScanPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int dotPos = s.toString().indexOf(".");
        if (dotPos != -1) {

            // keep at most two decimal places
            String valueStr = "";
            // Example: "12.345" has its dot at 2 and length 6, so 4 < 5 holds and the text is cut
            // to "12.34". For "12.34" the test fails, so the text stays.
            if (dotPos + 2 < s.length() - 1) {
                valueStr = s.toString().substring(0, dotPos + 3);
            }
            if (dotPos == 0) {
                valueStr = "0" + (valueStr.equals("") ? s.toString() : valueStr);
            }
            // setText fires this watcher again, but the rewritten text needs no further change, so
            // that second pass writes nothing.
            if (!valueStr.equals("")) {
                ScanPayActivity.getAmountEditText(activity).setText(valueStr);
                ScanPayActivity.getAmountEditText(activity).setSelection(valueStr.length());
            }
        }
    }
}
