/*
 * WebView client that keeps links inside the charge screen's WebView by loading each URL itself
 * and returning true, so no external browser is opened.
 */
package unnamed;

import android.webkit.WebView;

import com.blueware.agent.android.util.OneapmWebViewClient;

import la.dxxd.pm.ui.activity.MessageChargeActivity;

public class PayWebViewClient extends OneapmWebViewClient {

  final MessageChargeActivity messageChargeActivity;

  public PayWebViewClient(MessageChargeActivity messageChargeActivity) {
    this.messageChargeActivity = messageChargeActivity;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    view.loadUrl(url);
    return true;
  }
}
