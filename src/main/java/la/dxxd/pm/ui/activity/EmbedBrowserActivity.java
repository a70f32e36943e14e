/*
 * Shows a web page in an embedded WebView, taking the address and the toolbar title from the
 * intent extras "url" and "title". JavaScript is enabled, and page and browser events go to client
 * objects that receive this activity. A thin horizontal progress bar is laid over the top of the
 * page. The url passes through VolleySingleton.rewriteUrl before it is loaded, and the toolbar
 * navigation button is handled by a listener built with this activity.
 */
package la.dxxd.pm.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;

import la.dxxd.pm.R;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.EmbedWebViewClient;
import unnamed.EmbedChromeClient;
import unnamed.EmbedCloseListener;

/**
 * 内嵌浏览器界面
 */

public class EmbedBrowserActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;

    private Toolbar toolbar;
    /**
     * Read first in onCreate because both init methods depend on it; the intent must carry extras,
     * or the getString calls fail.
     */
    private Bundle extras;

    /**
     * The field is private, so this static accessor is the way other classes reach the bar.
     */
    public static ProgressBar getProgressBar(EmbedBrowserActivity embedBrowserActivity) {
        return embedBrowserActivity.progressBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_charge);
        extras = getIntent().getExtras();
        // The toolbar comes first so its title is set before the page starts loading.
        initToolbar();
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new EmbedWebViewClient(this));
        webView.setWebChromeClient(new EmbedChromeClient(this));
        // WebView is an AbsoluteLayout, so the bar sits at x 0, y 0, full width and 8 px tall
        // across the top of the page. The static getter exposes it to other classes.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 8, 0, 0));
        webView.addView(progressBar);
        // Loading starts only after both clients and the progress bar are attached, so the first
        // page's events are delivered to them.
        webView.loadUrl(VolleySingleton.rewriteUrl(extras.getString("url")));
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(extras.getString("title"));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new EmbedCloseListener(this));
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
