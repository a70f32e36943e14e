/*
 * A phone-and-password login page. login shows a progress dialog and posts both fields through the
 * shared Volley request queue, with response and error listeners built with this fragment. Those
 * listeners, the login button's listener, the password touch listener and the two clickable text
 * spans reach this fragment's fields and private methods through the static accessors at the top.
 * Analytics page start and end are reported in onResume and onPause.
 */
package la.dxxd.pm.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.activity.EmbedBrowserActivity;
import la.dxxd.pm.utils.EnableButtonTextWatcher;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.KeyBoardUtil;
import la.dxxd.pm.utils.ProgressDialogFragment;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.LoginPasswordTouchListener;
import unnamed.HelpLinkSpan;
import unnamed.LoginClickListener;
import unnamed.LoginErrorListener;
import unnamed.LoginResponseListener;
import unnamed.ResetPasswordSpan;

public class LoginFragment extends Fragment {
    /**
     * Static bridges for listener classes in another package, which cannot call the private
     * members themselves.
     */
    public static TextInputLayout getPhoneLayout(LoginFragment fragment) {
        return fragment.phoneLayout;
    }

    public static TextInputLayout getPasswordLayout(LoginFragment fragment) {
        return fragment.passwordLayout;
    }

    public static ProgressDialogFragment getProgressDialog(LoginFragment fragment) {
        return fragment.progressDialog;
    }

    public static void prepareLogin(LoginFragment fragment) {
        fragment.hideSoftKeyboards();
    }

    public static void login(LoginFragment fragment, String phone, String password) {
        fragment.login(phone, password);
    }

    public static void onPasswordDrawableClick(LoginFragment fragment) {
        fragment.togglePasswordVisibility();
    }

    public static void openWebPage(LoginFragment fragment, String title, String url) {
        fragment.openBrowser(title, url);
    }

    private TextInputLayout phoneLayout;
    private TextInputLayout passwordLayout;
    private TextView forgotPasswordText;
    private TextView troubleText;
    private Button loginButton;
    /**
     * Mirrors the password field's current input type; togglePasswordVisibility flips it.
     */
    private boolean passwordVisible;
    private RequestQueue requestQueue;
    private ProgressDialogFragment progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application-wide queue is fetched once per fragment and used by every login request.
        requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        phoneLayout = (TextInputLayout) view.findViewById(R.id.phone);
        passwordLayout = (TextInputLayout) view.findViewById(R.id.password);
        forgotPasswordText = (TextView)view.findViewById(R.id.forget_password_text);
        troubleText = (TextView)view.findViewById(R.id.trouble_text);
        loginButton = (Button) view.findViewById(R.id.login_btn);
        // The password starts hidden: a text class with the password variation.
        passwordLayout.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_TEXT);
        initForgotText();
        initTroubleText();
        loginButton.setOnClickListener(new LoginClickListener(this));
        // A release over the field's right drawable (the eye) toggles visibility and consumes the
        // touch. All other touches fall through to the edit text.
        passwordLayout.getEditText().setOnTouchListener(new LoginPasswordTouchListener(this));
        // The watcher is tied to the login button and to both edit texts.
        new EnableButtonTextWatcher(loginButton,
                phoneLayout.getEditText(), passwordLayout.getEditText()).combineWithButton();
        return view;
    }

    private void openBrowser(String title, String urlStr) {
        // The title and address travel as the extras "title" and "url".
        Intent it = new Intent(LoginFragment.this.getActivity(), EmbedBrowserActivity.class);
        it.putExtra("title", title);
        it.putExtra("url", urlStr);
        startActivity(it);
    }

    private void initTroubleText() {
        SpannableString sp = new SpannableString("登录遇到问题？");
        // The span covers the whole text; LinkMovementMethod lets the TextView deliver taps to it.
        sp.setSpan(new HelpLinkSpan(this), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        troubleText.setText(sp);
        troubleText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initForgotText() {
        SpannableString sp = new SpannableString("忘记密码？");
        sp.setSpan(new ResetPasswordSpan(this), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        forgotPasswordText.setText(sp);
        forgotPasswordText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void togglePasswordVisibility() {
        // Does nothing on an empty field. Otherwise it flips between hidden and visible and moves
        // the cursor back to the end after the input type changes.
        if (!passwordLayout.getEditText().getText().toString().equals("")) {
            if (!passwordVisible) {
                passwordVisible = true;
                passwordLayout.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
            } else {
                passwordVisible = false;
                passwordLayout.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
            }
            passwordLayout.getEditText().setSelection(passwordLayout.getEditText().length());
        }
    }

    /**
     * The response listener stores the token, phone and password in "user_nb" and opens
     * MainActivity.
     */
    private void login(final String phone, String password) {
        // Kept in a field so getProgressDialog can hand it to the listeners when the request ends.
        progressDialog = ProgressDialogFragment
                .showDialog(getActivity(), "正在登录...");
        String url = "https://api.app.example/api/v1/auth.login_by_passwd";
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The request carries only these two parameters.
        params.put("password", password);
        JSONObjectRequest loginRequest = new JSONObjectRequest(getActivity(), url,
                params, new LoginResponseListener(this, phone, password), new LoginErrorListener(this));
        requestQueue.add(loginRequest);
    }

    private void hideSoftKeyboards() {
        KeyBoardUtil.hideSoftInPutKeyBoard(passwordLayout.getEditText());
        KeyBoardUtil.hideSoftInPutKeyBoard(phoneLayout.getEditText());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
