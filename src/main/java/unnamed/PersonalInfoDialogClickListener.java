/*
 * Dialog button handler that calls onDialogConfirmed on the personal information activity for any
 * button index, since which is never checked.
 */
package unnamed;

import android.content.DialogInterface;

import la.dxxd.pm.ui.activity.PersonalInfomationActivity;

public class PersonalInfoDialogClickListener implements DialogInterface.OnClickListener {

    final PersonalInfomationActivity activity;

    public PersonalInfoDialogClickListener(PersonalInfomationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PersonalInfomationActivity.onDialogConfirmed(activity);
    }
}
