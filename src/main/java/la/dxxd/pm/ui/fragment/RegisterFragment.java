/*
 * Runs the sign-up form: phone, password, company, SMS code and invite code. Text watchers are
 * tied to the register and code buttons; the code button posts the phone to the SMS-code endpoint
 * through Volley, and the company field opens a search screen, while an EventBus handler takes a
 * Logistic and keeps its id in the company layout's tag. Register then posts all fields, with the
 * progress dialog stored so the response and error listeners can reach it through the static
 * accessors. The fragment stays registered on the default EventBus from onCreate to onDestroy, and
 * onDestroy also cancels any code countdown.
 */
package la.dxxd.pm.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.model.Event.OnItemSelectedEvent;
import la.dxxd.pm.model.Event.ScrollUpEvent;
import la.dxxd.pm.model.logistic.Logistic;
import la.dxxd.pm.ui.activity.SearchSelectActivity;
import la.dxxd.pm.utils.EnableButtonTextWatcher;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.KeyBoardUtil;
import la.dxxd.pm.utils.ProgressDialogFragment;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.ClickOnFocusListener;
import unnamed.RegisterPasswordTouchListener;
import unnamed.RegisterErrorListener;
import unnamed.RegisterResponseListener;
import unnamed.SendCodeErrorListener;
import unnamed.SendCodeResponseListener;
import unnamed.VerifyCodeCountDownTimer;

public class RegisterFragment extends Fragment implements View.OnClickListener {

   private TextInputLayout phoneLayout;
   private TextInputLayout passwordLayout;
   private TextInputLayout companyLayout;
   private TextInputLayout smsCodeLayout;
   private TextInputLayout inviteCodeLayout;
   private Button sendCodeButton;
   private Button registerButton;
   private NestedScrollView scrollView;
   private RequestQueue requestQueue;
   private ProgressDialogFragment progressDialog;
   /**
    * False means masked; togglePasswordVisibility flips it together with the field's input type.
    */
   private boolean passwordVisible;
   /**
    * Null until the first countdown starts; onDestroy cancels it only if it was set.
    */
   private CountDownTimer countDownTimer;

   /**
    * Returns the scroll view as the content view, which stays null until onCreateView has run.
    */
   public static View getContentView(RegisterFragment fragment) {
      return fragment.scrollView;
   }

   public static ProgressDialogFragment getProgressDialog(RegisterFragment fragment) {
      return fragment.progressDialog;
   }

   public static Button getCodeButton(RegisterFragment fragment) {
      return fragment.sendCodeButton;
   }

   public static void startCountDown(RegisterFragment fragment) {
      fragment.startCountdown();
   }

   public static TextInputLayout getPasswordLayout(RegisterFragment fragment) {
      return fragment.passwordLayout;
   }

   public static void onPasswordDrawableClick(RegisterFragment fragment) {
      fragment.togglePasswordVisibility();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // One shared queue, used by both register and requestSmsCode.
      requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
      // Registration spans onCreate to onDestroy, wider than the view's life, and both event
      // handlers touch views created in onCreateView.
      EventBus.getDefault().register(this);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_register, container, false);
      phoneLayout = (TextInputLayout) view.findViewById(R.id.register_phone);
      passwordLayout = (TextInputLayout) view.findViewById(R.id.register_password);
      companyLayout = (TextInputLayout) view.findViewById(R.id.register_company);
      smsCodeLayout = (TextInputLayout) view.findViewById(R.id.smscode_edit);
      inviteCodeLayout = (TextInputLayout) view.findViewById(R.id.invite_code_edit);
      sendCodeButton = (Button) view.findViewById(R.id.smscode_btn);
      registerButton = (Button) view.findViewById(R.id.register_btn);
      scrollView = (NestedScrollView) view.findViewById(R.id.register_scroll_root);
      sendCodeButton.setOnClickListener(this);
      registerButton.setOnClickListener(this);
      // Starts masked, matching passwordVisible's initial false.
      passwordLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      // Focus and click on the company field are both routed; the click reaches onClick, whose
      // register_company_edit case opens the company search.
      companyLayout.getEditText().setOnFocusChangeListener(new ClickOnFocusListener(this));
      companyLayout.getEditText().setOnClickListener(this);
      // The register button is tied to the phone, password, company and SMS code fields; the
      // invite code field is not among them.
      new EnableButtonTextWatcher(registerButton, phoneLayout.getEditText(), passwordLayout.getEditText(),
              companyLayout.getEditText(), smsCodeLayout.getEditText()).combineWithButton();
      // 只用检测手机号码
      new EnableButtonTextWatcher(sendCodeButton, new int[]{10}, phoneLayout.getEditText()).combineWithButton();
      // The touch listener gets this fragment, and onPasswordDrawableClick is the accessor that
      // leads to togglePasswordVisibility.
      passwordLayout.getEditText().setOnTouchListener(new RegisterPasswordTouchListener(this));
      return view;
   }

   // 触发密码可见模式
   private void togglePasswordVisibility() {
      // With an empty field nothing changes, neither the flag nor the input type. Otherwise, since
      // changing the input type can move the cursor, the cursor is put back at the end of the text
      // after either branch.
      if (!passwordLayout.getEditText().getText().toString().equals("")) {
         if (!passwordVisible) {
            passwordVisible = true;
            passwordLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
         } else {
            passwordVisible = false;
            passwordLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
         }
         // 将光标移动到最后
         passwordLayout.getEditText().setSelection(passwordLayout.getEditText().length());
      }
   }

   @Override
   public void onClick(View view) {
      switch (view.getId()) {
         case R.id.register_btn:
            hideKeyboards();
            // The company id is read from the layout's tag, which only the OnItemSelectedEvent
            // handler sets; the cast unboxes it, so a company must have been picked first.
            register(phoneLayout.getEditText().getText().toString(), passwordLayout.getEditText().getText().toString(),
                    smsCodeLayout.getEditText().getText().toString(), (long) companyLayout.getTag(),
                    inviteCodeLayout.getEditText().getText().toString());
            break;
         case R.id.smscode_btn:
            requestSmsCode(phoneLayout.getEditText().getText().toString());
            break;
         // Opens the search screen with from=logistic; the OnItemSelectedEvent handler below fills
         // the field from a Logistic.
         case R.id.register_company_edit:
            Intent intent = new Intent(getActivity(), SearchSelectActivity.class);
            intent.putExtra("from", "logistic");
            startActivity(intent);
            break;
         default:
            break;
      }
   }

   private void register(String phone, String password, String smsCode, long companyId, String inviteCode) {
      // Stored in the field so the register listeners can dismiss it through getProgressDialog.
      progressDialog = ProgressDialogFragment.showDialog(getActivity(), "正在注册...");
      Map<String, String> params = new HashMap<>();
      params.put("phone", phone);
      params.put("password", password);
      params.put("smscode", smsCode);
      params.put("invite_code", inviteCode);
      // The id goes out as a decimal string, e.g. 42 becomes "42"; the invite code is sent even
      // when empty.
      params.put("company_id", String.valueOf(companyId));
      // The response listener also gets the phone and password that were sent.
      JSONObjectRequest request = new JSONObjectRequest(getActivity(),
              "https://api.notify-service.example/api/v1/auth.register", params, new RegisterResponseListener(this,phone,password),
              new RegisterErrorListener(this));
      requestQueue.add(request);
   }

   private void requestSmsCode(String phone) {
      Map<String, String> params = new HashMap<>();
      params.put("phone", phone);
      JSONObjectRequest request = new JSONObjectRequest(getActivity(),
              "https://api.notify-service.example/api/v1/auth.get_smscode", params, new SendCodeResponseListener(this),
              new SendCodeErrorListener(this));
      requestQueue.add(request);
   }

   /**
    * Disables the code button and starts a timer of 60000 ms ticking every 1000 ms, 60 ticks in
    * all; the timer gets this fragment, and the static startCountDown accessor leads here.
    */
   private void startCountdown() {
      sendCodeButton.setEnabled(false);
      countDownTimer = new VerifyCodeCountDownTimer(this, 60000L, 1000L);
      countDownTimer.start();
   }

   private void hideKeyboards() {
      KeyBoardUtil.hideSoftInPutKeyBoard(passwordLayout.getEditText());
      KeyBoardUtil.hideSoftInPutKeyBoard(phoneLayout.getEditText());
      KeyBoardUtil.hideSoftInPutKeyBoard(companyLayout.getEditText());
      KeyBoardUtil.hideSoftInPutKeyBoard(smsCodeLayout.getEditText());
   }

   // 滑动事件的分发
   public void onEventMainThread(ScrollUpEvent event) {
      // Replays the event's motion event on the scroll view as though it had been touched
      // directly.
      scrollView.dispatchTouchEvent(event.getMotionEvent());
   }

   // 公司选择的结果
   public void onEventMainThread(OnItemSelectedEvent event) {
      // Every OnItemSelectedEvent received here is cast to Logistic, so any other payload throws
      // ClassCastException. The id is kept in the tag for register.
      Logistic logistic = (Logistic) event.getObject();
      companyLayout.getEditText().setText(logistic.getName());
      companyLayout.setTag(logistic.getId());
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Unregistering and cancelling the timer here stop events and ticks from reaching the
      // fragment after it is destroyed.
      EventBus.getDefault().unregister(this);
      if (countDownTimer != null) {
         countDownTimer.cancel();
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      MobclickAgent.onPageStart(this.getClass().getSimpleName());
   }

   @Override
   public void onPause() {
      super.onPause();
      MobclickAgent.onPageEnd(this.getClass().getSimpleName());
   }

}
