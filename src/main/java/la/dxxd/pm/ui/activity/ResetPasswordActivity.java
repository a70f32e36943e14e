/*
 * A two-step reset on one screen. sendCodeButton posts the phone number to the SMS-code endpoint;
 * submitButton posts the phone, code and new password to the reset endpoint. Both requests go
 * through the shared Volley queue. Replies land in listener classes in package unnamed, which
 * reach back through the public static accessors for the button, snackbar root, progress dialog,
 * password field and countdown start. EnableButtonTextWatcher ties each button's enabled state to
 * its input fields. The password field's touch listener receives this activity, and
 * onPasswordDrawableClick is the hook that switches between hidden and shown text.
 */
package la.dxxd.pm.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.utils.Constants;
import la.dxxd.pm.utils.EnableButtonTextWatcher;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.ProgressDialogFragment;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.ResetCodeCountDownTimer;
import unnamed.ResetCodeErrorListener;
import unnamed.ResetCodeResponseListener;
import unnamed.ResetPasswordBackClickListener;
import unnamed.ResetPasswordErrorListener;
import unnamed.ResetPasswordResponseListener;
import unnamed.ResetPasswordTouchListener;

/**
 * 重置密码. The phone gets an SMS code; phone, code and the new password reset the password.
 */
public class ResetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextInputLayout phoneLayout;
    private TextInputLayout smsCodeLayout;
    private TextInputLayout passwordLayout;
    private Button sendCodeButton;
    private Button submitButton;
    /**
     * The app-wide queue from VolleySingleton, fetched once in onCreate before any request is
     * made.
     */
    private RequestQueue requestQueue;
    /**
     * Set only by resetPassword; the code request shows no dialog, so this stays null until the
     * first submit.
     */
    private ProgressDialogFragment progressDialog;
    /**
     * Starts false to match the hidden input type set in onCreate; each toggle flips it.
     */
    private boolean passwordVisible;

    /**
     * Static accessors let the glue classes reach the private members.
     */
    public static Button getSendCodeButton(ResetPasswordActivity activity) {
        return activity.sendCodeButton;
    }

    public static View getSnackbarView(ResetPasswordActivity activity) {
        // Looked up on each call rather than stored in a field.
        return activity.findViewById(R.id.reset_password_root);
    }

    public static void startCountDown(ResetPasswordActivity activity) {
        activity.startCountdown();
    }

    public static ProgressDialogFragment getProgressDialogFragment(ResetPasswordActivity activity) {
        return activity.progressDialog;
    }

    public static TextInputLayout getPasswordLayout(ResetPasswordActivity activity) {
        return activity.passwordLayout;
    }

    public static void onPasswordDrawableClick(ResetPasswordActivity activity) {
        activity.togglePasswordVisibility();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("重置密码");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new ResetPasswordBackClickListener(this));
        phoneLayout = (TextInputLayout) findViewById(R.id.reset_phone);
        smsCodeLayout = (TextInputLayout) findViewById(R.id.reset_smscode);
        passwordLayout = (TextInputLayout) findViewById(R.id.reset_password);
        sendCodeButton = (Button) findViewById(R.id.reset_smscode_btn);
        submitButton = (Button) findViewById(R.id.reset_submit_btn);
        // Starts hidden, which must agree with passwordVisible starting false.
        passwordLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordLayout.getEditText().setOnTouchListener(new ResetPasswordTouchListener(this));
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The send-code button depends only on the phone field; the submit button below depends on
        // all three fields.
        new EnableButtonTextWatcher(sendCodeButton, new int[]{10}, phoneLayout.getEditText()).combineWithButton();
        new EnableButtonTextWatcher(submitButton, phoneLayout.getEditText(), smsCodeLayout.getEditText(),
                passwordLayout.getEditText()).combineWithButton();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset_smscode_btn:
                requestSmsCode(phoneLayout.getEditText().getText().toString());
                break;
            case R.id.reset_submit_btn:
                resetPassword(phoneLayout.getEditText().getText().toString(),
                        smsCodeLayout.getEditText().getText().toString(),
                        passwordLayout.getEditText().getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Unlike resetPassword, this request shows no progress dialog.
     */
    private void requestSmsCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        JSONObjectRequest request = new JSONObjectRequest(this, Constants.AUTHGETSMSCODE, params,
                new ResetCodeResponseListener(this), new ResetCodeErrorListener(this));
        requestQueue.add(request);
    }

    private void resetPassword(String phone, String smsCode, String password) {
        // Stored so the reply listeners can reach it through getProgressDialogFragment.
        progressDialog = ProgressDialogFragment.showDialog(this, "正在修改...");
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("smscode", smsCode);
        params.put("password", password);
        JSONObjectRequest request = new JSONObjectRequest(this, Constants.AUTHRESETPASSWD, params,
                new ResetPasswordResponseListener(this), new ResetPasswordErrorListener(this));
        requestQueue.add(request);
    }

    private void startCountdown() {
        // Disabled before the timer starts, so the button cannot request another code while the
        // countdown runs; re-enabling it is left to ResetCodeCountDownTimer.
        sendCodeButton.setEnabled(false);
        // Runs 60000 ms with a 1000 ms interval, so it ticks about once a second for 60 seconds.
        // It is not kept in a field, so nothing here cancels it.
        CountDownTimer countDownTimer = new ResetCodeCountDownTimer(this, 60000L, 1000L);
        countDownTimer.start();
    }

    private void togglePasswordVisibility() {
        // An empty field is left unchanged; the cursor goes back to the end.
        if (!passwordLayout.getEditText().getText().toString().equals("")) {
            passwordVisible = !passwordVisible;
            // TYPE_CLASS_TEXT is kept in both cases; only the variation switches between masked
            // and plain text.
            passwordLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | (passwordVisible
                    ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            passwordLayout.getEditText().setSelection(passwordLayout.getEditText().length());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
