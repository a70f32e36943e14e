/*
 * Shows a payment web page and turns a price chosen on that page into an order request. The page
 * is loaded with the stored user token as a query parameter. A bridge object registered as
 * "DXXDPM" lets the page call makePayment, which stores the price, builds token and amount
 * parameters through getOrderParams, and posts them with Volley to the order endpoint. Responses
 * and errors go to listener objects built with this activity. Static accessors expose the loading
 * bar and a Handler to code outside this class.
 */
package la.dxxd.pm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.util.JsonRequestBase;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.PaymentChromeClient;
import unnamed.PaymentErrorListener;
import unnamed.PaymentHandler;
import unnamed.PaymentResponseListener;
import unnamed.PaymentWebViewClient;

public class MessageChargeActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    private static String paymentPageUrl = "https://static.paysite.example/payment/pay.html";
    private Button closeButton;
    private SharedPreferences prefs;
    private String token;
    private ProgressBar loadingBar;
    /**
     * These helpers are built with this activity when the activity is constructed, before onCreate
     * has found any views.
     */
    private Handler handler = new PaymentHandler(this);
    private WebViewClient webViewClient = new PaymentWebViewClient(this);
    private WebChromeClient chromeClient = new PaymentChromeClient(this);
    private DXXDPM jsBridge;
    RequestQueue requestQueue;
    Map<String,String> requestParams;
    JsonRequestBase paymentRequest;
    /**
     * makePayment posts the order parameters to this endpoint.
     */
    static String orderUrl = "https://sf.paysite.example//api/1/getAlipayOrder/";
    Response.Listener<JSONObject> responseListener = new PaymentResponseListener(this);
    Response.ErrorListener errorListener = new PaymentErrorListener(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_message_charge);
        // The bridge's order requests go through this shared Volley queue.
        requestQueue= VolleySingleton.getInstance(this).getRequestQueue();
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        // This token is only used for the page URL. getOrderParams reads the token again for each
        // order.
        token = prefs.getString("token", null);
        webView = (WebView) findViewById(R.id.charge_web_view);
        closeButton = (Button) findViewById(R.id.back_button);
        jsBridge = new DXXDPM(this, this);
        closeButton.setOnClickListener(this);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        // Scripts must be enabled for the page to call the bridge. With LOAD_NO_CACHE the page is
        // fetched from the network on each load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(VolleySingleton.rewriteUrl(paymentPageUrl + "?token=" + token));
        webView.addJavascriptInterface(jsBridge, "DXXDPM");
    }

    /**
     * The token is re-read from preferences on every call. When it is missing, a short Snackbar is
     * shown and null is returned. The amount is the bridge's last price, for
     * example 10.0 becomes "10.0".
     */
    public Map<String,String> getOrderParams(){
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        token = prefs.getString("token", null);
        Log.e("TOKEN", token != null ? "present" : "missing");
        if(token==null) {
            Snackbar.make(getWindow().getDecorView(),"您的请求已失效，请重新登录",Snackbar.LENGTH_SHORT).show();
            return null;
        }
        Map<String,String> params=new HashMap<>();
        double amount=jsBridge.getCurrentPrice();
        Log.e("amount",amount+"");
        params.put("token",token);
        params.put("amount", String.valueOf(amount));
        return params;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }

    public String getSignType(){
        return "sign_type=\"RSA\"";
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public static ProgressBar getLoadingBar(MessageChargeActivity activity) {
        return activity.loadingBar;
    }

    public static Handler getHandler(MessageChargeActivity activity) {
        return activity.handler;
    }

    public static class DXXDPM {
        private Context context;
        private double price;

        public DXXDPM(MessageChargeActivity activity, Context context) {
            this.owner = activity;
            this.context = context;
        }

        final MessageChargeActivity owner;

        @JavascriptInterface
        public void makePayment(double price) {
            // The price must be stored first, because getOrderParams reads it back through
            // getCurrentPrice. The method is called from the WebView's script thread.
            this.price = price;
            owner.requestParams=owner.getOrderParams();
            // A missing token stops here, after getOrderParams has already shown the Snackbar, so
            // no request is sent.
            if (owner.requestParams==null)
                return;
            // The request and its parameters are kept on the owner's fields. The activity's
            // listeners handle the result.
            owner.paymentRequest=new JsonRequestBase(Request.Method.POST,MessageChargeActivity.orderUrl,owner.requestParams,owner.responseListener,owner.errorListener);
            owner.requestQueue.add(owner.paymentRequest);
        }

        public double getCurrentPrice() {
            return price;
        }
    }
}
