/*
 * Opens KeyboardSettingsActivity on a long press of the settings cell (position 9) of the
 * InputNumberFragment keypad. Long presses on other cells return false and stay unhandled.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import la.dxxd.pm.ui.activity.KeyboardSettingsActivity;
import la.dxxd.pm.ui.fragment.InputNumberFragment;

public class SettingsLongClickListener implements View.OnLongClickListener
{
    final InputNumberFragment.KeyBoardAdapter.ViewHolder holder;
    final InputNumberFragment.KeyBoardAdapter adapter;
    
    public SettingsLongClickListener(InputNumberFragment.KeyBoardAdapter.ViewHolder holder, InputNumberFragment.KeyBoardAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }
    
    @Override
    public boolean onLongClick(final View view) {
        if (this.holder.getPosition() == 9) {
            this.holder.adapter.fragment.startActivity(new Intent(this.holder.adapter.fragment.getActivity(), KeyboardSettingsActivity.class));
            // Returning true consumes the long press, so the view does not follow it with a click.
            return true;
        }
        return false;
    }
}
