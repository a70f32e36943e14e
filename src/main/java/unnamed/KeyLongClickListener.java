/*
 * Maps a long press on a keypad cell of SendActivity to a whole-screen action. The cell is
 * identified by the holder's position. Returning false for every other cell lets the view carry on
 * with its normal handling.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.KeyboardSettingActivity;
import la.dxxd.pm.ui.SendActivity;

/**
 * Long press on a key of SendActivity's keypad: "长按设置" (cell 9) opens the keyboard settings,
 * the delete key (cell 11) clears the whole input. The digit keys consume their touches in
 * KeyTouchListener, so they never get here.
 */
public class KeyLongClickListener implements View.OnLongClickListener {
    final SendActivity.KeyBoardAdapter.ViewHolder holder;
    final SendActivity.KeyBoardAdapter adapter;

    public KeyLongClickListener(SendActivity.KeyBoardAdapter.ViewHolder holder, SendActivity.KeyBoardAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        SendActivity activity = adapter.activity;
        // The cell index is read when the press happens, from the holder's current position.
        switch (holder.getPosition()) {
            case 9:
                // Passes the activity's current method along, so the settings screen opens for
                // that method.
                activity.startActivity(new Intent(activity, KeyboardSettingActivity.class)
                        .putExtra("method", SendActivity.getMethod(activity)));
                return true;
            case 11:
                // Clears the input by reusing the activity's own long-click handling of the
                // backspace button, instead of editing the input here.
                activity.onLongClick(activity.findViewById(R.id.backspace_button));
                return true;
            default:
                return false;
        }
    }
}
