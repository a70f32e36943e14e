/*
 * Counts down on the send-code button of the reset password screen, showing the seconds left. When
 * time runs out it restores the button's label and enables it again.
 */
package unnamed;

import android.os.CountDownTimer;

import la.dxxd.pm.ui.activity.ResetPasswordActivity;

public class ResetCodeCountDownTimer extends CountDownTimer {

    final ResetPasswordActivity activity;

    public ResetCodeCountDownTimer(ResetPasswordActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,800 ms left shows as "59s".
        ResetPasswordActivity.getSendCodeButton(activity).setText(String.format("%ds", millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        ResetPasswordActivity.getSendCodeButton(activity).setText("获取验证码");
        ResetPasswordActivity.getSendCodeButton(activity).setEnabled(true);
    }
}
