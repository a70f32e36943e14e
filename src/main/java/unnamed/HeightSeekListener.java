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
    public void onProgressChanged(final SeekBar seekBar, final int n, final boolean b) {
        final ViewGroup.LayoutParams layoutParams = InputNumberFragment.getKeyboardLayout(this.fragment).getLayoutParams();
        final int n2 = InputNumberFragment.getDisplayMetrics(this.fragment).heightPixels / 4;
        final int n3 = InputNumberFragment.getDisplayMetrics(this.fragment).heightPixels / 2;
        layoutParams.height = (n3 - n2) * n / 100 + n2;
        InputNumberFragment.getKeyboardLayout(this.fragment).setLayoutParams(layoutParams);
        InputNumberFragment.getKeyboardRecyclerView(this.fragment).setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        InputNumberFragment.getKeyboardRecyclerView(this.fragment).setAdapter(this.fragment.new KeyBoardAdapter(this.fragment, this.fragment.getContext()));
    }
}
