/*
 * Click handler that finishes the personal information activity, closing that screen.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.PersonalInfomationActivity;

public class PersonalInfoBackClickListener implements View.OnClickListener {

    final PersonalInfomationActivity activity;

    public PersonalInfoBackClickListener(PersonalInfomationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
