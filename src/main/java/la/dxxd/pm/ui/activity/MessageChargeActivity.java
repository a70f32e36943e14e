/*
 * Shows a web page for buying SMS credit inside a WebView, with native code exposed to the page
 * through a JavaScript interface. When the page calls makePayment with a price, a dialog offers
 * two payment choices, each wired to its own listener object. balancePay and requestPayData send
 * the amount to the server behind a progress dialog. paySuccess tells the user, reloads the page
 * and posts the event that makes MainActivity fetch the profile again.
 */
package la.dxxd.pm.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.model.Event;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.ProgressDialogFragment;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.PayWebViewClient;
import unnamed.PayInfoErrorListener;
import unnamed.PayResultHandler;
import unnamed.PayWebChromeClient;
import unnamed.PayCloseClickListener;
import unnamed.PayRequestClickListener;
import unnamed.BalancePayConfirmClickListener;
import unnamed.BalancePayDialogListener;
import unnamed.MessageChargeListener;
import unnamed.MessageChargeErrorListener;
import unnamed.ChargePayInfoListener;

public class MessageChargeActivity extends AppCompatActivity {

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    public Toolbar mToolbar;
    private WebView mWebView;
    public ProgressBar mProgressBar;
    /**
     * The saved login token is appended to this base, so a missing token gives the bare URL.
     */
    private static String PAY_URL = "https://static.payment-portal.example/payment/pay.html?token=";
    /**
     * Public, like mToolbar, mProgressBar and mProgressDialogFragment, so code outside the class
     * can reach it.
     */
    public Handler mHandler = new PayResultHandler(this);
    private RequestQueue mRequestQueue;
    public ProgressDialogFragment mProgressDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_charge);
        mRequestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        setupToolbar();
        setupView();
    }

    private void setupView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The page reaches the Interface methods through a global object named DXXDPM, which only
        // works because JavaScript is enabled on the line above.
        mWebView.addJavascriptInterface(new Interface(this), "DXXDPM");
        mWebView.setWebViewClient(new PayWebViewClient(this));
        mWebView.setWebChromeClient(new PayWebChromeClient(this));
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // WebView extends AbsoluteLayout, so these params pin a bar 8 pixels high across its top
        // edge at x 0, y 0.
        mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams
                .MATCH_PARENT, 8, 0, 0));
        mWebView.addView(mProgressBar);
        String token = getSharedPreferences("user_nb", MODE_PRIVATE).getString("token", "");
        mWebView.loadUrl(VolleySingleton.rewriteUrl(PAY_URL + token));
    }

    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("短信充值");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new PayCloseClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back walks the WebView history first and closes the screen only when no
                    // earlier page is left; returning true consumes the key.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showMethodDialog(double price) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付方式");
        View view = getLayoutInflater().inflate(R.layout.dialog_charge_method, null);
        builder.setView(view);
        // The dialog is created before the options are wired, so each listener receives both the
        // price and the dialog.
        AlertDialog dialog = builder.create();
        view.findViewById(R.id.tv_alipay).setOnClickListener(new PayRequestClickListener(this,
                price, dialog));
        view.findViewById(R.id.tv_balance).setOnClickListener(new
                BalancePayConfirmClickListener(this, price, dialog));
        dialog.show();
    }

    public class Interface {
        private Context mContext;

        public Interface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void makePayment(final double price) {
            // The price is stored first, so getCurrentPrice already returns it while the dialog is
            // being built.
            this.price = price;
            Log.e("test", "price:" + price);
            // The page calls in on the WebView's bridge thread; the dialog is built on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMethodDialog(price);
                }
            });
        }

        private double price;

        public double getCurrentPrice() {
            return price;
        }
    }

    public final void showComfirmBalancePayDialog(double price) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // %.2f fixes two decimals, so a price of 10 prints as 10.00.
        builder.setMessage(String.format("您确定使用余额购买%.2f元短信套餐？", price));
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new BalancePayDialogListener(this, price));

        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    public final void balancePay(double price) {
        mProgressDialogFragment = ProgressDialogFragment.showDialog(this, "请稍后...");
        Map<String, String> map = new HashMap<>();
        // String.valueOf on a double always carries a decimal part, so 10 is sent as "10.0".
        map.put("amount", String.valueOf(price));
        JSONObjectRequest request = new JSONObjectRequest(this, "https://api.courier-service.example/api/v1/finance.balance_pay", map,
                new MessageChargeListener(this), new MessageChargeErrorListener(this));
        mRequestQueue.add(request);
    }

    public final void requestPayData(double price) {
        // Same request shape as balancePay, but sent to the pay-data endpoint with its own
        // listener pair.
        mProgressDialogFragment = ProgressDialogFragment.showDialog(this, "请稍后...");
        Map<String, String> map = new HashMap<>();
        map.put("amount", String.valueOf(price));
        JSONObjectRequest request = new JSONObjectRequest(this,
                "https://api.courier-service.example/api/v1/finance.request_pay_data", map,
                new ChargePayInfoListener(this),
                new PayInfoErrorListener(this));
        mRequestQueue.add(request);
    }

    public final void paySuccess() {
        Snackbar.make(mToolbar, "支付成功", Snackbar.LENGTH_LONG).show();
        // The page is loaded afresh after the payment, and the event makes MainActivity, while it
        // is registered, request the profile again.
        mWebView.reload();
        EventBus.getDefault().post(new Event.RefreshPersonalInforEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below for analytics session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
