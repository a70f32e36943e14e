/*
 * Collects a withdrawal (amount, account and one of three withdrawal types) and submits it.
 * onCreateView inflates the form, fills the type spinner, shows the maximum from the "balance"
 * argument, and attaches outside listeners that get this fragment. Those listeners drive the flow
 * through the static methods. validateInputs records pass or fail as submitButton's tag,
 * showConfirmDialog builds a summary dialog with confirm and cancel listeners, and
 * sendWithdrawRequest shows a progress dialog and queues the request. The view accessors return
 * null until onCreateView has run.
 */
package la.dxxd.pm.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.ProgressDialogFragment;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.AmountTextWatcher;
import unnamed.ConfirmCancelClickListener;
import unnamed.ConfirmWithdrawClickListener;
import unnamed.WithdrawErrorListener;
import unnamed.WithdrawSubmitClickListener;
import unnamed.WithdrawSuccessListener;
import unnamed.WithdrawTypeSelectedListener;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class WithdrawInputFragment extends Fragment {


  private RequestQueue requestQueue;
  private TextView confirmAccountView;
  private TextView maxAmountView;
  private Button submitButton;
  private TextInputLayout amountLayout;
  private TextInputLayout bankNameLayout;
  private TextInputLayout bankAccountLayout;
  private TextInputLayout accountLayout;
  private Spinner withdrawTypeSpinner;
  /**
   * Set only by sendWithdrawRequest, so it is null before the first request.
   */
  private ProgressDialogFragment loadingDialog;
  private LinearLayout contentLayout;


  public static void validateInputsOf(WithdrawInputFragment withdrawInputFragment) {
    withdrawInputFragment.validateInputs();
  }

  public static void sendWithdrawRequestOf(WithdrawInputFragment withdrawInputFragment, String amount, String account, String withdrawType) {
    withdrawInputFragment.sendWithdrawRequest(amount, account, withdrawType);
  }

  public static Button getSubmitButton(WithdrawInputFragment withdrawInputFragment) {
    return withdrawInputFragment.submitButton;
  }

  public static void showConfirmDialogOf(WithdrawInputFragment withdrawInputFragment) {
    withdrawInputFragment.showConfirmDialog();
  }

  public static TextInputLayout getAmountLayout(WithdrawInputFragment withdrawInputFragment) {
    return withdrawInputFragment.amountLayout;
  }

  public static Spinner getWithdrawTypeSpinner(WithdrawInputFragment withdrawInputFragment) {
    return withdrawInputFragment.withdrawTypeSpinner;
  }

  public static TextInputLayout getAccountLayout(WithdrawInputFragment withdrawInputFragment) {
    return withdrawInputFragment.accountLayout;
  }

  public static TextInputLayout getBankNameLayout(WithdrawInputFragment withdrawInputFragment) {
    return withdrawInputFragment.bankNameLayout;
  }

  public static TextInputLayout getBankAccountLayout(WithdrawInputFragment withdrawInputFragment) {
    return withdrawInputFragment.bankAccountLayout;
  }

  public static ProgressDialogFragment getLoadingDialog(WithdrawInputFragment withdrawInputFragment) {
    return withdrawInputFragment.loadingDialog;
  }

  public static void hideContentOf(WithdrawInputFragment withdrawInputFragment) {
    withdrawInputFragment.hideContent();
  }

  public static TextView getConfirmAccountView(WithdrawInputFragment withdrawInputFragment) {
    return withdrawInputFragment.confirmAccountView;
  }

  public static void showContentOf(WithdrawInputFragment withdrawInputFragment) {
    withdrawInputFragment.showContent();
  }

  public WithdrawInputFragment() {
    // Required empty public constructor
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fragment is attached by onCreate, so getActivity gives the context the singleton needs.
    requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_withdraw_input, container, false);
    contentLayout = (LinearLayout) rootView.findViewById(R.id.withdraw_content);
    submitButton = (Button) rootView.findViewById(R.id.submit_button);

    amountLayout = (TextInputLayout) rootView.findViewById(R.id.withdraw_amount_layout);
    bankNameLayout = (TextInputLayout) rootView.findViewById(R.id.bank_name_layout);
    bankAccountLayout = (TextInputLayout) rootView.findViewById(R.id.bank_account_layout);
    accountLayout = (TextInputLayout) rootView.findViewById(R.id.account_layout);
    maxAmountView = (TextView) rootView.findViewById(R.id.withdraw_balance);
    confirmAccountView = (TextView) rootView.findViewById(R.id.withdraw_confirm_account);
    // This sets up the spinner, which validateInputs later reads to decide whether the bank fields
    // count.
    initViews(rootView);

    submitButton.setOnClickListener(new WithdrawSubmitClickListener(this));
    amountLayout.getEditText().addTextChangedListener(new AmountTextWatcher(this));

    // The fragment needs an arguments Bundle, or getArguments() is null here. getFloat gives 0.0
    // when "balance" is missing. A balance of 100.5 shows as "本次提现最多可提现100.5元".
    maxAmountView.setText("本次提现最多可提现"+getArguments().getFloat("balance") + "元");
    return rootView;
  }

  /**
   * Each call inflates a fresh dialog. The local confirmAccountView and submitButton belong to
   * that dialog and hide the fragment's fields of the same names. Its cancel and confirm listeners
   * get both this fragment and the dialog.
   */
  private void showConfirmDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_withdraw_confirm, null);
    builder.setView(dialogView);
    AlertDialog dialog = builder.create();
    TextView withdrawText = (TextView) dialogView.findViewById(R.id.withdraw_balance);
    TextView confirmAccountView = (TextView)dialogView.findViewById(R.id.withdraw_confirm_account);
    Button submitButton = (Button) dialogView.findViewById(R.id.submit_button);
    Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
    confirmAccountView.setText(accountLayout.getEditText().getText().toString());
    // The destination is named by accountLayout's hint (its label), not by the text typed into it.
    withdrawText.setText("您即将提现"+amountLayout.getEditText().getText().toString()+"元到" +
        accountLayout.getHint());
    cancelButton.setOnClickListener(new ConfirmCancelClickListener(this, dialog));
    submitButton.setOnClickListener(new ConfirmWithdrawClickListener(this, dialog));

    dialog.show();
  }

  private void sendWithdrawRequest(String amount, String account, String withdrawType) {
    // The progress dialog is stored so that outside listeners can reach it through
    // getLoadingDialog.
    loadingDialog = ProgressDialogFragment.showDialog(getActivity(), "正在申请...");
    String url = "https://api.example/api/v1/finance.make_withdraw_request";
    // Unlike the template fragments, these params start empty instead of from
    // Tool.getDefaultParams, and this request is built with the activity as an extra first
    // argument.
    Map<String, String> params = new HashMap<>();
    params.put("amount", amount);
    params.put("account", account);
    params.put("withdraw_type", withdrawType);

    JSONObjectRequest withdraw = new JSONObjectRequest(getActivity(), url, params,
        new WithdrawSuccessListener(this, amount), new WithdrawErrorListener(this));
    requestQueue.add(withdraw);


  }

  private void validateInputs() {
    // The tag is reset to true first, and any failing field sets it to false, so it reflects only
    // this pass. For example, with type index 0 and an empty amount, the tag ends false and only
    // the amount shows an error.
    submitButton.setTag(true);
    validateLayout(accountLayout);
    validateLayout(amountLayout);
    // Position 2 is the third spinner entry, 银行卡. Only that type checks the bank name and bank
    // account fields.
    if (withdrawTypeSpinner.getSelectedItemPosition() == 2) {
      validateLayout(bankAccountLayout);
      validateLayout(bankNameLayout);
    }
  }

  /**
   * Only an exactly empty string fails, so whitespace-only input passes. A failure is stored as a
   * false tag on submitButton, so any empty field stops the submit.
   */
  private void validateLayout(TextInputLayout layout) {
    if (layout.getEditText().getText().toString().equals("")) {
      layout.setErrorEnabled(true);
      // The message is the field's hint followed by "不能为空！".
      layout.setError(layout.getHint() + "不能为空！");
      submitButton.setTag(false);
    } else {
      // Turning the error off clears a message left from an earlier failed pass.
      layout.setErrorEnabled(false);
    }
  }


  private void initViews(View rootView) {
    withdrawTypeSpinner = (Spinner) rootView.findViewById(R.id.withdraw_spinner);
    // The order matters, because validateInputs matches the bank entry by its index 2.
    String[] withdrawTypes = new String[]{"支付宝", "微信", "银行卡"};
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
        getActivity(),
        android.R.layout.simple_spinner_dropdown_item,
        withdrawTypes
    );
    withdrawTypeSpinner.setAdapter(adapter);
    withdrawTypeSpinner.setOnItemSelectedListener(new WithdrawTypeSelectedListener(this));
  }

  private void hideContent() {
    if (contentLayout.getVisibility() != View.INVISIBLE) {
      // INVISIBLE keeps the layout's space, so the screen does not shift when showContent brings
      // it back.
      contentLayout.setVisibility(View.INVISIBLE);
    }
  }
  private void showContent() {
    if (contentLayout.getVisibility() != View.VISIBLE) {
      contentLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with onPageEnd in onPause, so analytics tracks this page under its simple class name.
    MobclickAgent.onPageStart(getClass().getSimpleName());
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(getClass().getSimpleName());
  }
}
