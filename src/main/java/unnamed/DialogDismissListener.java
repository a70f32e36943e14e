/*
 * Dialog button handler for the SMS template editor that only dismisses the dialog; the held
 * activity is not used, so the editor stays open.
 */
package unnamed;

import android.content.DialogInterface;

import la.dxxd.pm.ui.activity.EditSMSTemplateActivity;

public class DialogDismissListener implements DialogInterface.OnClickListener {

    final EditSMSTemplateActivity activity;

    public DialogDismissListener(EditSMSTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
