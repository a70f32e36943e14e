/*
 * Click handler that asks the personal information activity to open
 * EditPersonalInformationActivity through its static openActivity helper.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.EditPersonalInformationActivity;
import la.dxxd.pm.ui.activity.PersonalInfomationActivity;

public class PersonalInfoEditClickListener implements View.OnClickListener {

    final PersonalInfomationActivity activity;

    public PersonalInfoEditClickListener(PersonalInfomationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PersonalInfomationActivity.openActivity(activity, EditPersonalInformationActivity.class);
    }
}
