package la.dxxd.pm.ui;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.android.volley.Request;

import la.dxxd.pm.util.JsonRequestBase;

/**
 * Exposed to page script under the name "DXXDPM".
 */
public class MessageChargeActivity$DXXDPM {
    private Context context;
    private double price;

    public MessageChargeActivity$DXXDPM(MessageChargeActivity activity, Context context) {
        this.owner = activity;
        this.context = context;
    }

    final MessageChargeActivity owner;

    @JavascriptInterface
    public void makePayment(double price) {
        // The price must be stored first, because getParams_2 reads it back through
        // getCurrentPrice. The method is called from the WebView's script thread.
        this.price = price;
        owner.requestParams=owner.getParams_2();
        owner.paymentRequest=new JsonRequestBase(Request.Method.POST,MessageChargeActivity.orderUrl,owner.requestParams,owner.responseListener,owner.errorListener);
        owner.requestQueue.add(owner.paymentRequest);
    }

    public double getCurrentPrice() {
        return price;
    }
}
