/*
 * Handles touches on the cells of two on-screen numeric keypads, InputNumberFragment's and
 * SendActivity's; which constructor built the listener picks the mode. On press it highlights the
 * cell, and for digit cells it types the digit at once and consumes the event. On release or
 * cancel it restores the background. The settings cell (9) and the delete cell (11) always return
 * false on press, so the view keeps tracking the gesture and its long-press listeners can still
 * fire. A short release on the delete cell schedules a KeyPressDelayTask.
 */
package unnamed;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.SendActivity;
import la.dxxd.pm.ui.fragment.InputNumberFragment;
import la.dxxd.pm.utils.VibratorUtil;

public class KeyTouchListener implements View.OnTouchListener
{
    /**
     * These are the fragment-mode holder and adapter. Both are null when the listener is built for
     * SendActivity, which is why onTouch checks sendHolder first.
     */
    final InputNumberFragment.KeyBoardAdapter.ViewHolder holder;
    final InputNumberFragment.KeyBoardAdapter adapter;
    // The old send screen's keypad (ui.SendActivity.KeyBoardAdapter)
    SendActivity.KeyBoardAdapter.ViewHolder sendHolder;
    /**
     * Only the SendActivity constructor sets this; a non-null sendHolder sends every event to
     * onSendKeyTouch.
     */
    SendActivity.KeyBoardAdapter sendAdapter;
    
    /**
     * Fragment mode: sendHolder and sendAdapter stay null, so onTouch uses the fragment-mode code.
     */
    public KeyTouchListener(InputNumberFragment.KeyBoardAdapter.ViewHolder holder, InputNumberFragment.KeyBoardAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    /**
     * SendActivity mode: the final fragment-mode fields must still be assigned, so they are set to
     * null and only the send-screen pair is used.
     */
    public KeyTouchListener(SendActivity.KeyBoardAdapter.ViewHolder holder, SendActivity.KeyBoardAdapter adapter) {
        this.holder = null;
        this.adapter = null;
        this.sendHolder = holder;
        this.sendAdapter = adapter;
    }

    /**
     * SendActivity's keypad: cells 0-8 type 1-9 and cell 10 types 0 on press, through
     * SendActivity.onKeyDown (sound, vibration, avoid mode as for the hardware keys). Cell 9
     * ("长按设置") and cell 11 (delete) let the press through for their long press; a short tap on
     * cell 11 deletes one character (KeyPressDelayTask), a short tap on cell 9 starts the voice
     * input when it is switched on in the settings.
     */
    boolean onSendKeyTouch(View view, MotionEvent motionEvent) {
        // The position is read on every event, so the holder reports the cell it currently shows.
        int position = sendHolder.getPosition();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The selected background is set on every press, including cells 9 and 11; only
                // ACTION_UP or ACTION_CANCEL restores it.
                view.setBackgroundResource(R.drawable.corner_bg_selected);
                if (position == 9 || position == 11) {
                    return false;
                }
                // KEYCODE_1 through KEYCODE_9 are consecutive constants, so position 0 gives
                // KEYCODE_1 and position 8 gives KEYCODE_9. Position 10 lies outside that run and
                // is mapped to KEYCODE_0 by hand.
                int keyCode = position == 10 ? KeyEvent.KEYCODE_0 : KeyEvent.KEYCODE_1 + position;
                sendAdapter.activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                // Returning true consumes the gesture, so a digit cell never produces a click or a
                // long press.
                return true;
            case MotionEvent.ACTION_UP:
                view.setBackgroundResource(R.drawable.corner_bg_unselected);
                // A press that lasted into a long press was handled by KeyLongClickListener
                if (motionEvent.getEventTime() - motionEvent.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
                    // The hold time is the event time minus the down time in milliseconds.
                    // Releases at or beyond the system long-press timeout skip both actions here.
                    if (position == 11) {
                        // The 300 ms delay counts from release. The Handler is created on the
                        // thread delivering the touch, so the task runs on that thread.
                        new Handler().postDelayed(new KeyPressDelayTask(this), 300L);
                    } else if (position == 9 && SendActivity.isVoiceInput(sendAdapter.activity)) {
                        SendActivity.startVoiceInput(sendAdapter.activity);
                    }
                }
                // Returning false on release lets the view's own handling finish its click or
                // long-click cycle.
                return false;
            case MotionEvent.ACTION_CANCEL:
                view.setBackgroundResource(R.drawable.corner_bg_unselected);
                return false;
            default:
                return false;
        }
    }

    /**
     * Routes send-mode events to onSendKeyTouch before any fragment-mode field is touched, because
     * holder is null in that mode.
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (sendHolder != null) {
            return onSendKeyTouch(view, motionEvent);
        }
        // A Handler is created on every event, but only the delete-key release below uses it; it
        // posts to the thread that delivers touch events.
        final Handler handler = new Handler();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                view.setBackgroundResource(R.drawable.corner_bg_selected);
                // In fragment mode, position n from 0 to 8 calls editText(n+1, true) and plays
                // sound n+1. Position 10 enters 0 with sound 0. Each digit cell also vibrates for
                // 100 ms when vibration is enabled.
                switch (this.holder.getPosition()) {
                    case 1: {
                        // On positions 1, 3 and 4 the sound depends on the field: while
                        // getNumberInput is empty, sound 1 plays instead of the digit's own. For
                        // example, position 3 (digit 4) plays 1 on an empty field and 4 otherwise.
                        if (InputNumberFragment.isSoundEnabled(this.holder.adapter.fragment)) {
                            if (InputNumberFragment.getNumberInput(this.holder.adapter.fragment).length() == 0) {
                                this.holder.adapter.fragment.PlaySound(1);
                            }
                            else {
                                this.holder.adapter.fragment.PlaySound(2);
                            }
                        }
                        if (InputNumberFragment.isVibrationEnabled(this.holder.adapter.fragment)) {
                            VibratorUtil.Vibrate(this.holder.adapter.fragment.getActivity(), 100L);
                        }
                        this.holder.adapter.fragment.editText(2, true);
                        // Consuming the press keeps the view from treating it as a click or long
                        // press; every digit case returns true the same way.
                        return true;
                    }
                    case 2: {
                        if (InputNumberFragment.isSoundEnabled(this.holder.adapter.fragment)) {
                            this.holder.adapter.fragment.PlaySound(3);
                        }
                        if (InputNumberFragment.isVibrationEnabled(this.holder.adapter.fragment)) {
                            VibratorUtil.Vibrate(this.holder.adapter.fragment.getActivity(), 100L);
                        }
                        this.holder.adapter.fragment.editText(3, true);
                        return true;
                    }
                    case 3: {
                        if (InputNumberFragment.isSoundEnabled(this.holder.adapter.fragment)) {
                            if (InputNumberFragment.getNumberInput(this.holder.adapter.fragment).length() == 0) {
                                this.holder.adapter.fragment.PlaySound(1);
                            }
                            else {
                                this.holder.adapter.fragment.PlaySound(4);
                            }
                        }
                        if (InputNumberFragment.isVibrationEnabled(this.holder.adapter.fragment)) {
                            VibratorUtil.Vibrate(this.holder.adapter.fragment.getActivity(), 100L);
                        }
                        this.holder.adapter.fragment.editText(4, true);
                        return true;
                    }
                    case 4: {
                        if (InputNumberFragment.isSoundEnabled(this.holder.adapter.fragment)) {
                            if (InputNumberFragment.getNumberInput(this.holder.adapter.fragment).length() == 0) {
                                this.holder.adapter.fragment.PlaySound(1);
                            }
                            else {
                                this.holder.adapter.fragment.PlaySound(5);
                            }
                        }
                        if (InputNumberFragment.isVibrationEnabled(this.holder.adapter.fragment)) {
                            VibratorUtil.Vibrate(this.holder.adapter.fragment.getActivity(), 100L);
                        }
                        this.holder.adapter.fragment.editText(5, true);
                        return true;
                    }
                    case 5: {
                        if (InputNumberFragment.isSoundEnabled(this.holder.adapter.fragment)) {
                            this.holder.adapter.fragment.PlaySound(6);
                        }
                        // In this case and in case 6 the digit is entered before the vibration,
                        // the reverse of the other cases; both run within the same touch call.
                        this.holder.adapter.fragment.editText(6, true);
                        if (InputNumberFragment.isVibrationEnabled(this.holder.adapter.fragment)) {
                            VibratorUtil.Vibrate(this.holder.adapter.fragment.getActivity(), 100L);
                        }
                        return true;
                    }
                    case 7: {
                        if (InputNumberFragment.isSoundEnabled(this.holder.adapter.fragment)) {
                            this.holder.adapter.fragment.PlaySound(8);
                        }
                        if (InputNumberFragment.isVibrationEnabled(this.holder.adapter.fragment)) {
                            VibratorUtil.Vibrate(this.holder.adapter.fragment.getActivity(), 100L);
                        }
                        this.holder.adapter.fragment.editText(8, true);
                        return true;
                    }
                    case 0: {
                        if (InputNumberFragment.isSoundEnabled(this.holder.adapter.fragment)) {
                            this.holder.adapter.fragment.PlaySound(1);
                        }
                        if (InputNumberFragment.isVibrationEnabled(this.holder.adapter.fragment)) {
                            VibratorUtil.Vibrate(this.holder.adapter.fragment.getActivity(), 100L);
                        }
                        this.holder.adapter.fragment.editText(1, true);
                        return true;
                    }
                    case 6: {
                        if (InputNumberFragment.isSoundEnabled(this.holder.adapter.fragment)) {
                            this.holder.adapter.fragment.PlaySound(7);
                        }
                        this.holder.adapter.fragment.editText(7, true);
                        if (InputNumberFragment.isVibrationEnabled(this.holder.adapter.fragment)) {
                            VibratorUtil.Vibrate(this.holder.adapter.fragment.getActivity(), 100L);
                        }
                        return true;
                    }
                    case 8: {
                        if (InputNumberFragment.isSoundEnabled(this.holder.adapter.fragment)) {
                            this.holder.adapter.fragment.PlaySound(9);
                        }
                        if (InputNumberFragment.isVibrationEnabled(this.holder.adapter.fragment)) {
                            VibratorUtil.Vibrate(this.holder.adapter.fragment.getActivity(), 100L);
                        }
                        this.holder.adapter.fragment.editText(9, true);
                        return true;
                    }
                    case 10: {
                        if (InputNumberFragment.isSoundEnabled(this.holder.adapter.fragment)) {
                            this.holder.adapter.fragment.PlaySound(0);
                        }
                        if (InputNumberFragment.isVibrationEnabled(this.holder.adapter.fragment)) {
                            VibratorUtil.Vibrate(this.holder.adapter.fragment.getActivity(), 100L);
                        }
                        this.holder.adapter.fragment.editText(0, true);
                        return true;
                    }
                    // The settings and delete cells return false, so the view still tracks the
                    // press and can deliver a long click, for example to SettingsLongClickListener
                    // on cell 9.
                    case 9: {
                        return false;
                    }
                    case 11: {
                        return false;
                    }
                    default: {
                        return false;
                    }
                }
            }
            // A cancelled gesture only restores the background and falls through to the final
            // return false.
            case MotionEvent.ACTION_CANCEL: {
                view.setBackgroundResource(R.drawable.corner_bg_unselected);
                break;
            }
            case MotionEvent.ACTION_UP: {
                view.setBackgroundResource(R.drawable.corner_bg_unselected);
                // On release, only the delete cell does anything beyond restoring the background.
                switch (this.holder.getPosition()) {
                    case 11: {
                        // This uses a fixed 800 ms bound instead of the system timeout used in
                        // send mode. A longer hold breaks out and ends in return false without
                        // scheduling a delete.
                        if (motionEvent.getEventTime() - motionEvent.getDownTime() > 800L) {
                            break;
                        }
                        // Each short tap posts one task. For example, a 200 ms tap posts a
                        // KeyPressDelayTask that runs 300 ms after release.
                        handler.postDelayed(new KeyPressDelayTask(this), 300L);
                        return false;
                    }
                    default: {
                        return false;
                    }
                }
                break;
            }
            default: {
                return false;
            }
        }
        // Only ACTION_CANCEL and delete releases held longer than 800 ms reach this point.
        return false;
    }
}
