/*
 * Sets the keypad's side padding from a seek bar for one of three layout modes, fixed at
 * construction. Progress maps inversely onto a padding between a tenth of the screen width and the
 * width divided by 2.5. The mode decides which side gets the padding and which side panel is
 * shown.
 */
package unnamed;

import android.view.View;
import android.widget.SeekBar;

import la.dxxd.pm.adapter.SeekBarChangeAdapter;
import la.dxxd.pm.ui.fragment.InputNumberFragment;

public class PaddingSeekListener extends SeekBarChangeAdapter
{
    final InputNumberFragment fragment;
    final int mode;
    
    public PaddingSeekListener(InputNumberFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int maxPadding = (int)(InputNumberFragment.getDisplayMetrics(this.fragment).widthPixels / 2.5);
        int minPadding = InputNumberFragment.getDisplayMetrics(this.fragment).widthPixels / 10;
        // Higher progress means less padding. With widthPixels 1080 the range is 108..432, so
        // progress 0 gives 432, progress 50 gives 324*50/100+108 = 270, and progress 100 gives
        // 108.
        int padding = (maxPadding - minPadding) * (100 - progress) / 100 + minPadding;
        // Mode 0 pads the left side and shows the left panel. Mode 1 removes the padding and shows
        // the left panel. Mode 2 pads the right side and shows the right panel. Any other value
        // leaves the layout untouched.
        switch (this.mode) {
            case 0: {
                InputNumberFragment.getKeyboardLayout(this.fragment).setPadding(padding, 0, 0, 0);
                InputNumberFragment.getRightPanel(this.fragment).setVisibility(View.GONE);
                InputNumberFragment.getLeftPanel(this.fragment).setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                InputNumberFragment.getKeyboardLayout(this.fragment).setPadding(0, 0, 0, 0);
                InputNumberFragment.getRightPanel(this.fragment).setVisibility(View.GONE);
                InputNumberFragment.getLeftPanel(this.fragment).setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                InputNumberFragment.getKeyboardLayout(this.fragment).setPadding(0, 0, padding, 0);
                InputNumberFragment.getRightPanel(this.fragment).setVisibility(View.VISIBLE);
                InputNumberFragment.getLeftPanel(this.fragment).setVisibility(View.GONE);
                break;
            }
        }
    }
}
