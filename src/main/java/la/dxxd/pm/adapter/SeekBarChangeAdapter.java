/*
 * Implements all three seek-bar callbacks as empty methods, so a subclass overrides only the ones
 * it needs.
 */
package la.dxxd.pm.adapter;

import android.widget.SeekBar;

public class SeekBarChangeAdapter implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
