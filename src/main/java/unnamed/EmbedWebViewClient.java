/*
 * WebView client for the embedded browser that keeps link navigation inside the same WebView.
 */
package unnamed;

import android.webkit.WebView;

import com.blueware.agent.android.util.OneapmWebViewClient;

import la.dxxd.pm.ui.activity.EmbedBrowserActivity;

/**
 * 在当前 WebView 内打开链接。
 */
public class EmbedWebViewClient extends OneapmWebViewClient {

    final EmbedBrowserActivity activity;

    public EmbedWebViewClient(EmbedBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loadUrl marks the navigation as handled, so no outside browser is
        // launched.
        view.loadUrl(url);
        return true;
    }
}
