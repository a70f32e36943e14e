package la.dxxd.pm.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.activity.EmbedBrowserActivity;
import la.dxxd.pm.utils.ConstUtil;
import la.dxxd.pm.utils.EnableButtonTextWatcher;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.KeyBoardUtil;
import la.dxxd.pm.utils.ProgressDialogFragment;
import la.dxxd.pm.utils.VolleySingleton;

public class LoginFragment extends Fragment {
    private TextInputLayout phoneLayout;
    private TextInputLayout passwordLayout;
    private TextView forgotPasswordText;
    private TextView troubleText;
    private Button loginButton;
    private boolean passwordVisible;
    private RequestQueue requestQueue;
    private ProgressDialogFragment progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Starts masked. togglePasswordVisibility switches between this and the visible variant.
        passwordLayout.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_TEXT);
        initForgotText();
        initTroubleText();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboards();
                String phone = phoneLayout.getEditText().getText().toString();
                String password = passwordLayout.getEditText().getText().toString();
                login(phone, password);
            }
        });
        // A release inside the right padding of the field, where a trailing drawable would sit,
        // toggles visibility and consumes the touch. All other touches fall through to the edit
        // text.
        passwordLayout.getEditText().setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= (passwordLayout.getEditText().getWidth()
                            - passwordLayout.getEditText().getTotalPaddingRight())) {
                        togglePasswordVisibility();
                        return true;
                    }
                }
                return false;
            }
        });
        new EnableButtonTextWatcher(loginButton,
                phoneLayout.getEditText(), passwordLayout.getEditText()).combineWithButton();
        return view;
    }

    private void openBrowser(String title, String urlStr) {
        Intent it = new Intent(LoginFragment.this.getActivity(), EmbedBrowserActivity.class);
        it.putExtra("title", title);
        it.putExtra("url", urlStr);
        startActivity(it);
    }

    private void initTroubleText() {
        SpannableString sp = new SpannableString("登录遇到问题？");
        // The span covers the whole text, so any tap on it opens the page.
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openBrowser("登录遇到问题", "https://app.example/sign-in-trouble");
            }
        }, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        troubleText.setText(sp);
        troubleText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initForgotText() {
        SpannableString sp = new SpannableString("忘记密码？");
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openBrowser("忘记密码", "https://app.example/forget-password");
            }
        }, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        forgotPasswordText.setText(sp);
        forgotPasswordText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void togglePasswordVisibility() {
        // An empty field is left unchanged. The cursor is moved to the end after the input type
        // changes.
        if (!passwordLayout.getEditText().getText().toString().equals("")) {
            if (!passwordVisible) {
                passwordVisible = true;
                passwordLayout.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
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
     * The phone is final so the response listener can store it.
     */
    private void login(final String phone, String password) {
        progressDialog = ProgressDialogFragment
                .showDialog(getActivity(), "正在登录...");
        String url = "https://api.app.example/api/v1/auth.login_by_passwd";
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        JSONObjectRequest loginRequest = new JSONObjectRequest(getActivity(), url,
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The token is kept with a "Bearer " prefix both in memory and in default
                    // preferences. A reply without data.token throws and is shown as a login
                    // failure.
                    ConstUtil.DEFAULT_API_TOKEN = "Bearer " +
                            response.getJSONObject("data").getString("token");
                    ConstUtil.PHONE = phone;
                    SharedPreferences preferences = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    preferences.edit().putString("token", ConstUtil.DEFAULT_API_TOKEN).apply();
                    preferences.edit().putString("phone", ConstUtil.PHONE).apply();
                    // The activity finishes on success. The progress dialog is dismissed on every
                    // path: success, bad reply and network error.
                    getActivity().finish();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(loginRequest);
    }

    private void hideSoftKeyboards() {
        KeyBoardUtil.hideSoftInPutKeyBoard(passwordLayout.getEditText());
        KeyBoardUtil.hideSoftInPutKeyBoard(phoneLayout.getEditText());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so each visit is counted as one page view.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
