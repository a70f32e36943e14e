/*
 * Shows the send-code button's countdown from a CountDownTimer and resets the button when time
 * runs out.
 */
package unnamed;

import android.os.CountDownTimer;

import la.dxxd.pm.ui.RegisterActivity;

/**
 * Counts down on the send-code button and enables it again at the end.
 */
public class SmsCountDownTimer extends CountDownTimer {
    final RegisterActivity activity;

    public SmsCountDownTimer(RegisterActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction: with 59500 ms left the button shows "59秒后重发".
        RegisterActivity.getSendCodeButton(activity).setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        // The label is restored before the button is enabled again, so a new code can be
        // requested.
        RegisterActivity.getSendCodeButton(activity).setText("获取验证码");
        RegisterActivity.getSendCodeButton(activity).setEnabled(true);
    }
}
