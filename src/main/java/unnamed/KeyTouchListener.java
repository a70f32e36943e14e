package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.fragment.InputNumberFragment;
import la.dxxd.pm.utils.VibratorUtil;

public class KeyTouchListener implements View.OnTouchListener
{
    final InputNumberFragment.KeyBoardAdapter.ViewHolder holder;
    final InputNumberFragment.KeyBoardAdapter adapter;
    
    public KeyTouchListener(InputNumberFragment.KeyBoardAdapter.ViewHolder holder, InputNumberFragment.KeyBoardAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }
    
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        final Handler handler = new Handler();
        switch (motionEvent.getAction()) {
            case 0: {
                view.setBackgroundResource(R.drawable.corner_bg_selected);
                switch (this.holder.getPosition()) {
                    case 1: {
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
            case 3: {
                view.setBackgroundResource(R.drawable.corner_bg_unselected);
                break;
            }
            case 1: {
                view.setBackgroundResource(R.drawable.corner_bg_unselected);
                switch (this.holder.getPosition()) {
                    case 11: {
                        if (motionEvent.getEventTime() - motionEvent.getDownTime() > 800L) {
                            break;
                        }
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
        return false;
    }
}
