/*
 * Runs the sign-up screen: it checks the username, password, mobile, SMS code, company and campus
 * fields in a fixed order, then posts them together with the invite code to the register endpoint.
 * The campus is picked from a list dialog whose names are loaded on first use; province and
 * campus-by-province requests and dialogs are built the same way. Every response listener is
 * constructed with this activity and reads or writes its state through the static accessors, and
 * all requests share one RegisterErrorListener. Tapping the send-code button disables it, asks the
 * server for an SMS and starts a 60-second SmsCountDownTimer. onDestroy cancels that timer and
 * closes any campus or province dialog that is still open.
 */
package la.dxxd.pm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.util.ToMD5;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.CampusByProvinceResponseListener;
import unnamed.CampusItemClickListener;
import unnamed.CampusListResponseListener;
import unnamed.ProvinceItemClickListener;
import unnamed.RegisterErrorListener;
import unnamed.RegisterResponseListener;
import unnamed.SmsCountDownTimer;
import unnamed.SmsResponseListener;

public class RegisterActivity extends Activity implements View.OnClickListener {
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText mobileInput;
    private EditText codeInput;
    private TextView campusView;
    private EditText companyInput;
    private Button registerButton;
    private Button sendCodeButton;
    private EditText inviteCodeInput;

    /**
     * One RegisterErrorListener, built in onCreate, is passed to every request this class queues.
     */
    private Response.ErrorListener errorListener;
    private InputMethodManager inputMethodManager;
    private RelativeLayout rootLayout;
    private ScrollView scrollView;
    /**
     * Created once and exposed through getResultIntent; nothing in this class passes it to
     * setResult.
     */
    private Intent resultIntent = new Intent();
    private CountDownTimer countDownTimer;

    private DialogFragment progressDialog;
    private AlertDialog campusDialog;
    private AlertDialog provinceDialog;
    /**
     * Null until a campus response is stored through setCampusData; onClick uses that null to
     * decide whether to fetch or to reuse.
     */
    private JSONArray campusData;
    private String[] campusNames;
    private String[] provinceNames;

    // accessors for the listener classes
    public static DialogFragment getProgressDialog(RegisterActivity activity) {
        // Returns null if showProgress has never been called.
        return activity.progressDialog;
    }

    public static JSONArray setCampusData(RegisterActivity activity, JSONArray campusData) {
        activity.campusData = campusData;
        return campusData;
    }

    /**
     * position is a list index, and fetchCampusesByProvince sends it unchanged as province_id.
     */
    public static void fetchCampusesByProvince(RegisterActivity activity, int position) {
        activity.fetchCampusesByProvince(position);
    }

    public static void showProgress(RegisterActivity activity, String msg) {
        activity.showProgress(msg);
    }

    public static String[] setCampusNames(RegisterActivity activity, String[] campusNames) {
        activity.campusNames = campusNames;
        return campusNames;
    }

    public static Button getSendCodeButton(RegisterActivity activity) {
        return activity.sendCodeButton;
    }

    /**
     * Builds and shows a new dialog on every call; it does not check for one already open.
     */
    public static void showCampusDialog(RegisterActivity activity, String[] campusNames) {
        activity.showCampusDialog(campusNames);
    }

    public static JSONArray getCampusData(RegisterActivity activity) {
        return activity.campusData;
    }

    public static String[] setProvinceNames(RegisterActivity activity, String[] provinceNames) {
        activity.provinceNames = provinceNames;
        return provinceNames;
    }

    public static void showProvinceDialog(RegisterActivity activity, String[] provinceNames) {
        activity.showProvinceDialog(provinceNames);
    }

    public static String[] getProvinceNames(RegisterActivity activity) {
        return activity.provinceNames;
    }

    public static TextView getCampusView(RegisterActivity activity) {
        return activity.campusView;
    }

    public static void dismissProvinceDialog(RegisterActivity activity) {
        activity.dismissProvinceDialog();
    }

    public static void dismissCampusDialog(RegisterActivity activity) {
        activity.dismissCampusDialog();
    }

    public static String[] getCampusNames(RegisterActivity activity) {
        return activity.campusNames;
    }

    public static void dismissProgress(RegisterActivity activity) {
        activity.dismissProgress();
    }

    public static RelativeLayout getRootLayout(RegisterActivity activity) {
        return activity.rootLayout;
    }

    public static ScrollView getScrollView(RegisterActivity activity) {
        return activity.scrollView;
    }

    public static Intent getResultIntent(RegisterActivity activity) {
        return activity.resultIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        usernameInput = (EditText) findViewById(R.id.register_username);
        passwordInput = (EditText) findViewById(R.id.register_password);
        mobileInput = (EditText) findViewById(R.id.register_mobile);
        codeInput = (EditText) findViewById(R.id.register_code);
        companyInput = (EditText) findViewById(R.id.register_company);
        campusView = (TextView) findViewById(R.id.register_campus_text);
        registerButton = (Button) findViewById(R.id.register_button);
        sendCodeButton = (Button) findViewById(R.id.register_send_code);
        scrollView = (ScrollView) findViewById(R.id.register_form);
        rootLayout = (RelativeLayout) findViewById(R.id.register_activity_root);
        inviteCodeInput = (EditText) findViewById(R.id.register_invite_code);

        findViewById(R.id.register_close).setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        findViewById(R.id.register_campus).setOnClickListener(this);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        // Must exist before any request is queued, since every request takes this listener.
        errorListener = new RegisterErrorListener(this);

        inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
    }



    @Override
    public void onClick(View view) {
        // All inputs are read before the switch, even when the tap only closes the screen.
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String mobile = mobileInput.getText().toString();
        String code = codeInput.getText().toString();
        String company = companyInput.getText().toString();
        String campus = campusView.getText().toString();
        String inviteCode = inviteCodeInput.getText().toString();

        switch (view.getId()) {
            case R.id.actionbar_back:
            case R.id.register_close:
                finish();
                break;
            case R.id.register_send_code:
                // Only the length is checked: an empty field and one under 11 characters get
                // different messages, and a longer value or one with non-digits is sent.
                if (mobile.length() == 0) {
                    Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (mobile.length() < 11) {
                    Toast.makeText(RegisterActivity.this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // The button is disabled before the request, so a second tap can't send
                    // another SMS while this one is pending.
                    sendCodeButton.setEnabled(false);
                    sendSms(mobile);
                    // 60000 ms in total with ticks every 1000 ms, so the timer runs for 60
                    // one-second steps.
                    countDownTimer = new SmsCountDownTimer(this, 60000L, 1000);
                    countDownTimer.start();
                }
                break;

            case R.id.register_button:
                //hide keyboard

                hideKeyboard();

                // The first failing field wins: it gets a toast and a 700 ms shake of its layout,
                // and the fields after it are not checked. The invite code is never checked and
                // may be empty.
                if (username.length() == 0) {
                    Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake).duration(700).playOn(findViewById(R.id.register_username_layout));
                } else if (password.length() == 0) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake).duration(700).playOn(findViewById(R.id.register_password_layout));
                } else if (mobile.length() == 0 || mobile.length() < 11) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake).duration(700).playOn(findViewById(R.id.register_mobile_layout));
                } else if (code.length() == 0) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake).duration(700).playOn(findViewById(R.id.register_code_layout));
                } else if (company.length() == 0) {
                    Toast.makeText(this, "请输入快递公司", Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake).duration(700).playOn(findViewById(R.id.register_company_layout));
                } else if (campus.length() == 0) {
                    Toast.makeText(this, "请选择所在校区", Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake).duration(700).playOn(findViewById(R.id.register_campus));
                } else {
                    //注册
                    showProgress("正在注册中...");
                    // The progress dialog shown just before stays up until dismissProgress is
                    // reached through the accessor.
                    register(username, password, mobile, code, company, campus, inviteCode);
                }
                break;

            case R.id.register_campus:
                hideKeyboard();
                // The first tap fetches the list; once both campusData and campusNames are set,
                // later taps reuse them without another request.
                if (campusData == null || campusNames == null) {
                    showProgress("获取中...");
                    fetchCampuses();
                } else {
                    showCampusDialog(campusNames);
                }
                break;
        }
    }

    private void hideKeyboard() {
        // Each call passes one field's window token, so the keyboard closes whichever of these
        // fields had focus.
        inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(usernameInput.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(mobileInput.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(companyInput.getWindowToken(), 0);
    }

    private void showProgress(String msg) {
        // Any earlier fragment tagged "progress" is removed in the same transaction, so only one
        // progress dialog is ever shown and progressDialog points to the newest.
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        Fragment prev = getFragmentManager().findFragmentByTag("progress");
        if (prev != null) {
            ft.remove(prev);
        }

        progressDialog = ProgressDialogFragment.newInstance(msg);
        progressDialog.show(ft, "progress");
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog has no title; a tap on a list position goes to CampusItemClickListener, which can
     * close it through dismissCampusDialog.
     */
    private void showCampusDialog(String[] campusNames) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View regSettingView = inflater.inflate(R.layout.uneditabled_dialog, null);
        ListView settingList = (ListView) regSettingView.findViewById(R.id.dialog_list);
        settingList.setOnItemClickListener(new CampusItemClickListener(this));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, campusNames);
        settingList.setAdapter(adapter);
        builder.setView(regSettingView);

        // Kept in a field so that dismissCampusDialog and onDestroy can close it later.
        campusDialog = builder.create();
        campusDialog.show();

    }

    private void dismissCampusDialog() {
        if (campusDialog != null) {
            campusDialog.dismiss();
            // Clearing the field makes a second call, such as the one in onDestroy, do nothing.
            campusDialog = null;
        }
    }

    private void showProvinceDialog(String[] provinceNames) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View regSettingView = inflater.inflate(R.layout.uneditabled_dialog, null);
        ListView settingList = (ListView) regSettingView.findViewById(R.id.dialog_list);
        // Positions from this list go to ProvinceItemClickListener, which has
        // fetchCampusesByProvince available through the accessor.
        settingList.setOnItemClickListener(new ProvinceItemClickListener(this));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, provinceNames);
        settingList.setAdapter(adapter);
        builder.setView(regSettingView);

        provinceDialog = builder.create();
        provinceDialog.show();

    }

    private void dismissProvinceDialog() {
        if (provinceDialog != null) {
            provinceDialog.dismiss();
            // Cleared for the same reason as campusDialog, so repeated dismissals are harmless.
            provinceDialog = null;
        }
    }

    private void fetchCampuses() {
        // Sends empty parameters; CampusListResponseListener handles the reply.
        JSONObjectRequest request = new JSONObjectRequest("https://api.example/api/1/getCampus/", new HashMap<String, String>(),
                new CampusListResponseListener(this), errorListener);
        VolleySingleton.getInstance(getApplicationContext()).addToRequsetQueue(request);
    }

    private void fetchCampusesByProvince(int position) {
        Map<String, String> params = new HashMap<String, String>();
        // Sends the list index as text, so picking the third province sends "2"; the order of
        // provinceNames decides which id the server receives.
        params.put("province_id", String.valueOf(position));
        JSONObjectRequest request = new JSONObjectRequest("https://api.example/api/1/getCampus/", params, new CampusByProvinceResponseListener(this), errorListener);
        VolleySingleton.getInstance(getApplicationContext()).addToRequsetQueue(request);
    }

    private void sendSms(String mobile) {
        Map<String, String> params = new HashMap<String, String>();
        // Only the mobile number is sent; SmsResponseListener handles the reply.
        params.put("mobile", mobile);

        JSONObjectRequest request = new JSONObjectRequest("https://api.example/api/1/sendValidationSMS/", params,
                new SmsResponseListener(this), errorListener);

        VolleySingleton.getInstance(getApplicationContext()).addToRequsetQueue(request);
    }

    private void register(final String username, String password, String mobile, String code, String company, String campus, String inviteCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("username", username);
        // The password is sent only as its ToMD5 digest under "passwd".
        params.put("passwd", ToMD5.toMd5(password));
        params.put("code", code);
        params.put("company", company);
        // The campus goes out as the name shown in campusView.
        params.put("campus", campus);
        params.put("invite_code", inviteCode);

        JSONObjectRequest request = new JSONObjectRequest("https://api.example/api/1/register/", params,
                new RegisterResponseListener(this, username, password), errorListener);
        VolleySingleton.getInstance(getApplicationContext()).addToRequsetQueue(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if no code was ever requested; cancelling stops ticks from reaching a destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Both dialogs are closed here because a dialog still showing after its activity is
        // destroyed leaks its window.
        dismissCampusDialog();
        dismissProvinceDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can time each visit to
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
