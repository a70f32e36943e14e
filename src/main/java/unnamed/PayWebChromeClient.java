/*
 * WebChromeClient that mirrors page-load progress on the charge screen's progress bar. It hides
 * the bar at 100; otherwise it shows the bar if hidden and sets the progress value.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import la.dxxd.pm.ui.activity.MessageChargeActivity;

public class PayWebChromeClient extends WebChromeClient {

  final MessageChargeActivity messageChargeActivity;

  public PayWebChromeClient(MessageChargeActivity messageChargeActivity) {
    this.messageChargeActivity = messageChargeActivity;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    if (newProgress == 100) {
      messageChargeActivity.mProgressBar.setVisibility(View.GONE);
    } else {
      // Re-showing only when GONE brings the bar back for a new load; progress 10 arriving after
      // 100 makes it visible again with value 10.
      if (messageChargeActivity.mProgressBar.getVisibility() == View.GONE)
        messageChargeActivity.mProgressBar.setVisibility(View.VISIBLE);
      messageChargeActivity.mProgressBar.setProgress(newProgress);
    }
    super.onProgressChanged(view, newProgress);
  }
}
