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
    public void onProgressChanged(final SeekBar seekBar, final int n, final boolean b) {
        final int n2 = (int)(InputNumberFragment.getDisplayMetrics(this.fragment).widthPixels / 2.5);
        final int n3 = InputNumberFragment.getDisplayMetrics(this.fragment).widthPixels / 10;
        final int n4 = (n2 - n3) * (100 - n) / 100 + n3;
        switch (this.mode) {
            case 0: {
                InputNumberFragment.getKeyboardLayout(this.fragment).setPadding(n4, 0, 0, 0);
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
                InputNumberFragment.getKeyboardLayout(this.fragment).setPadding(0, 0, n4, 0);
                InputNumberFragment.getRightPanel(this.fragment).setVisibility(View.VISIBLE);
                InputNumberFragment.getLeftPanel(this.fragment).setVisibility(View.GONE);
                break;
            }
        }
    }
}
