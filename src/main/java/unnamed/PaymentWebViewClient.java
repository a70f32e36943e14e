/*
 * Loads every clicked URL in the same WebView and returns true, so no link leaves the page for
 * another app, whatever its scheme.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import la.dxxd.pm.ui.MessageChargeActivity;

/**
 * Keeps every link of the payment page inside the WebView.
 */
public class PaymentWebViewClient extends WebViewClient {
    final MessageChargeActivity activity;

    public PaymentWebViewClient(MessageChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
