package unnamed;

import android.os.CountDownTimer;

import la.dxxd.pm.ui.fragment.RegisterFragment;

public class VerifyCodeCountDownTimer extends CountDownTimer
{
    final RegisterFragment fragment;
    
    public VerifyCodeCountDownTimer(RegisterFragment fragment, final long n, final long n2) {
        super(n, n2);
        this.fragment = fragment;
    }
    
    @Override
    public void onFinish() {
        RegisterFragment.getCodeButton(this.fragment).setText((CharSequence)"\u83b7\u53d6\u9a8c\u8bc1\u7801");
        RegisterFragment.getCodeButton(this.fragment).setEnabled(true);
    }
    
    @Override
    public void onTick(final long n) {
        RegisterFragment.getCodeButton(this.fragment).setText((CharSequence)String.format("%ds", n / 1000L));
    }
}
