/*
 * Saves the vibration choice when the dialog is confirmed. The checked radio button maps to a mode
 * number and a label, which go to the prefs, the settings text and the activity's remembered
 * checked id.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.KeyboardSettingActivity;

/**
 * "确定" of the vibration dialog: stores the chosen mode (0 关, 1 每次按键震动, 2 每个号码震动) as
 * "vibrateMode", shows its label and preselects it for the next opening.
 */
public class VibrateConfirmListener implements DialogInterface.OnClickListener {
    final KeyboardSettingActivity activity;
    final RadioGroup optionGroup;

    public VibrateConfirmListener(KeyboardSettingActivity activity, RadioGroup optionGroup) {
        this.activity = activity;
        this.optionGroup = optionGroup;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int checkedId = optionGroup.getCheckedRadioButtonId();
        int mode;
        String label;
        if (checkedId == R.id.checkbox_vibrate_off) {
            mode = 0;
            label = "关";
        } else if (checkedId == R.id.checkbox_vibrate_for_each_tap) {
            mode = 1;
            label = "每次按键震动";
        } else if (checkedId == R.id.checkbox_vibrate_for_each_tag) {
            mode = 2;
            label = "每个号码震动";
        } else {
            // With no button checked, getCheckedRadioButtonId gives -1; nothing is saved and the
            // previous mode stays.
            return;
        }
        // commit writes synchronously, so the new mode is in the prefs before the label changes.
        KeyboardSettingActivity.getPrefs(activity).edit().putInt("vibrateMode", mode).commit();
        KeyboardSettingActivity.getVibrateText(activity).setText(label);
        KeyboardSettingActivity.setVibrateCheckedId(activity, checkedId);
    }
}
