/*
 * Dialog button handler that finishes the SMS template editor whichever button was pressed, with
 * no other action.
 */
package unnamed;

import android.content.DialogInterface;

import la.dxxd.pm.ui.activity.EditSMSTemplateActivity;

public class SmsTemplateCancelListener implements DialogInterface.OnClickListener {

    final EditSMSTemplateActivity activity;

    public SmsTemplateCancelListener(EditSMSTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
