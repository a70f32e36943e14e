/*
 * Saves the keypad settings panel: it stores both seek bars' progress in the fragment's
 * preferences under "height" and "keyboardpercent", then closes the panel by removing it from its
 * parent.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import la.dxxd.pm.ui.fragment.InputNumberFragment;

public class SaveSettingsListener implements View.OnClickListener
{
    final InputNumberFragment fragment;
    final SeekBar heightBar;
    final SeekBar keyboardBar;
    
    public SaveSettingsListener(InputNumberFragment fragment, SeekBar heightBar, SeekBar keyboardBar) {
        this.fragment = fragment;
        this.heightBar = heightBar;
        this.keyboardBar = keyboardBar;
    }
    
    @Override
    public void onClick(final View v) {
        final SharedPreferences.Editor edit = InputNumberFragment.getPreferences(this.fragment).edit();
        edit.putInt("height", this.heightBar.getProgress());
        edit.putInt("keyboardpercent", this.keyboardBar.getProgress());
        // The values are committed before the panel is removed. The panel must still be attached
        // when clicked, because its parent is cast to ViewGroup to remove it.
        edit.commit();
        ((ViewGroup)InputNumberFragment.getSettingsPanel(this.fragment).getParent()).removeView(InputNumberFragment.getSettingsPanel(this.fragment));
    }
}
