/*
 * Chrome client for the embedded browser that mirrors page-load progress in the activity's
 * progress bar, hiding it at 100 and showing it again when a later load reports less.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import la.dxxd.pm.ui.activity.EmbedBrowserActivity;

/**
 * 向用户显示加载进度。
 */
public class EmbedChromeClient extends WebChromeClient {

    final EmbedBrowserActivity activity;

    public EmbedChromeClient(EmbedBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (progress == 100) {
            EmbedBrowserActivity.getProgressBar(this.activity).setVisibility(View.GONE);
        } else {
            // Re-shows the bar only when it was hidden; for example 100 and then 10 on the next
            // page makes it visible again before the value 10 is set.
            if (EmbedBrowserActivity.getProgressBar(this.activity).getVisibility() == View.GONE) {
                EmbedBrowserActivity.getProgressBar(this.activity).setVisibility(View.VISIBLE);
            }

            EmbedBrowserActivity.getProgressBar(this.activity).setProgress(progress);
        }
        super.onProgressChanged(view, progress);
    }
}
