/*
 * Drives the countdown on the register screen's code button. Each tick shows the seconds left, and
 * when time runs out the button gets its fixed label back and is enabled again.
 */
package unnamed;

import android.os.CountDownTimer;

import la.dxxd.pm.ui.fragment.RegisterFragment;

public class VerifyCodeCountDownTimer extends CountDownTimer
{
    final RegisterFragment fragment;
    
    public VerifyCodeCountDownTimer(RegisterFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }
    
    @Override
    public void onFinish() {
        RegisterFragment.getCodeButton(this.fragment).setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
        RegisterFragment.getCodeButton(this.fragment).setEnabled(true);
    }
    
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so for example 59500 ms left shows "59s".
        RegisterFragment.getCodeButton(this.fragment).setText(String.format("%ds", millisUntilFinished / 1000L));
    }
}
