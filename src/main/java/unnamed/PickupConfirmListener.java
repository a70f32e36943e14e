/*
 * Reads the selected radio button when confirm is pressed and maps its id to a stored code and a
 * label. With nothing selected it returns early, changing neither the prefs nor the screen.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.KeyboardSettingActivity;

/**
 * "确定" of the pickup-number prompt dialog: stores the chosen prompt (0 语音, 1 闪屏, 2 闪屏+语音,
 * 3 关) as "splash", shows its label and preselects it for the next opening.
 */
public class PickupConfirmListener implements DialogInterface.OnClickListener {
    final KeyboardSettingActivity activity;
    final RadioGroup optionGroup;

    public PickupConfirmListener(KeyboardSettingActivity activity, RadioGroup optionGroup) {
        this.activity = activity;
        this.optionGroup = optionGroup;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int checkedId = optionGroup.getCheckedRadioButtonId();
        int splash;
        String label;
        if (checkedId == R.id.checkbox_sound) {
            splash = 0;
            label = "语音";
        } else if (checkedId == R.id.checkbox_splash) {
            splash = 1;
            label = "闪屏";
        } else if (checkedId == R.id.checkbox_splash_and_sound) {
            splash = 2;
            label = "闪屏+语音";
        } else if (checkedId == R.id.checkbox_off) {
            splash = 3;
            label = "关";
        } else {
            return;
        }
        // commit writes the splash code synchronously before the label and the remembered
        // selection are updated.
        KeyboardSettingActivity.getPrefs(activity).edit().putInt("splash", splash).commit();
        KeyboardSettingActivity.getSplashText(activity).setText(label);
        // Keeps the checked button id rather than the code, for restoring the selection. For
        // example, choosing 闪屏 stores splash 1, shows 闪屏 and keeps R.id.checkbox_splash.
        KeyboardSettingActivity.setSplashCheckedId(activity, checkedId);
    }
}
