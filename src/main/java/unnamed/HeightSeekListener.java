/*
 * Resizes the InputNumberFragment keypad from a seek bar. Progress 0–100 maps linearly onto a
 * keyboard height between a quarter and a half of the screen height, and the keypad grid is then
 * rebuilt at that size.
 */
package unnamed;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;
import android.widget.SeekBar;

import la.dxxd.pm.adapter.SeekBarChangeAdapter;
import la.dxxd.pm.ui.fragment.InputNumberFragment;

public class HeightSeekListener extends SeekBarChangeAdapter
{
    final InputNumberFragment fragment;
    
    public HeightSeekListener(InputNumberFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        final ViewGroup.LayoutParams layoutParams = InputNumberFragment.getKeyboardLayout(this.fragment).getLayoutParams();
        int minHeight = InputNumberFragment.getDisplayMetrics(this.fragment).heightPixels / 4;
        int maxHeight = InputNumberFragment.getDisplayMetrics(this.fragment).heightPixels / 2;
        // Multiplying before dividing keeps integer precision. For example, heightPixels 1920
        // gives a range of 480..960, and progress 50 yields 480*50/100+480 = 720 pixels.
        layoutParams.height = (maxHeight - minHeight) * progress / 100 + minHeight;
        InputNumberFragment.getKeyboardLayout(this.fragment).setLayoutParams(layoutParams);
        // A new three-column layout manager and a new adapter are set on every change, so each
        // move of the bar re-creates all key cells.
        InputNumberFragment.getKeyboardRecyclerView(this.fragment).setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        InputNumberFragment.getKeyboardRecyclerView(this.fragment).setAdapter(this.fragment.new KeyBoardAdapter(this.fragment, this.fragment.getContext()));
    }
}
