/*
 * Click listener that closes the personal-info editor by finishing the
 * EditPersonalInformationActivity it was created with.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.EditPersonalInformationActivity;

/**
 * 关闭界面。
 */
public class EditPersonalInfoCloseListener implements View.OnClickListener {

    final EditPersonalInformationActivity activity;

    public EditPersonalInfoCloseListener(EditPersonalInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
