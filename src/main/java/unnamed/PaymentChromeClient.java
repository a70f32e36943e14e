/*
 * Mirrors the WebView's load progress on the activity's loading bar. Each update below 100 shows
 * the bar with the new value, and 100 hides it.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import la.dxxd.pm.ui.MessageChargeActivity;

/**
 * Drives the loading bar with the page's progress; hidden at 100.
 */
public class PaymentChromeClient extends WebChromeClient {
    final MessageChargeActivity activity;

    public PaymentChromeClient(MessageChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        ProgressBar loadingBar = MessageChargeActivity.getLoadingBar(activity);
        // Any value below 100 makes the bar visible again, so a new page load after a finished one
        // brings the bar back.
        if (newProgress == 100) {
            loadingBar.setVisibility(View.GONE);
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.setProgress(newProgress);
        }
        // Calls through to the default WebChromeClient handling after the bar has been updated.
        super.onProgressChanged(view, newProgress);
    }
}
