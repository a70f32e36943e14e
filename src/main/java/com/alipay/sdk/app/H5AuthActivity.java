/*
 * Hosts a full-screen WebView that loads the URL from the launching intent's "url" extra, and
 * finishes at once if that extra is missing or rejected by i.a. Helper objects built with this
 * activity (web client, chrome client, download listener, JsCallback, TimeoutRunnable,
 * InvokeJsRunnable) reach its private state through the static accessors: the webView, main-looper
 * handler, timeoutRunnable, hasError, flag and the `a` instance in loadingDialog. callBridge
 * passes a string to a c instance paired with a JsCallback, and invokeJs sends results back by
 * formatting a script call and running it on the UI thread. finish() notifies a thread waiting on
 * AuthTask.a_3's monitor before closing.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alipay.sdk.authjs.c;
import com.alipay.sdk.util.i;
import com.alipay.sdk.widget.a;

import java.lang.reflect.Method;

import org.json.JSONException;

import unnamed.DownloadListenerImpl;
import unnamed.InvokeJsRunnable;
import unnamed.JsCallback;
import unnamed.TimeoutRunnable;
import unnamed.WebChromeHandler;
import unnamed.WebViewClientImpl;

public class H5AuthActivity extends Activity
{
  private WebView webView;
  private Handler handler;
  private a loadingDialog;
  /**
   * One instance is created with the activity and exposed by getTimeoutRunnable, so a post and a
   * later removeCallbacks on the handler both refer to the same object.
   */
  private Runnable timeoutRunnable = new TimeoutRunnable(this);
  /**
   * Set only by setHasError and read by onBackPressed, where it decides whether Back closes the
   * activity while the page still has history.
   */
  private boolean hasError;
  private boolean flag;

  public static void invokeJs(H5AuthActivity paramH5AuthActivity, com.alipay.sdk.authjs.a paramJsResponse)
  {
    // Does nothing when webView is still null (for example when onCreate exited early) or when
    // there is no response.
    if ((paramH5AuthActivity.webView != null) && (paramJsResponse != null))
    {
      try
      {
        // The result of the response's a() is inserted as the single %s argument. A JSONException
        // while building it is printed and nothing is sent.
        String str = String.format("AlipayJSBridge._invokeJS(%s)", new Object[] { paramJsResponse.a() });
        // WebView calls must run on the UI thread, so the script is posted with runOnUiThread
        // instead of running on the caller's thread.
        paramH5AuthActivity.runOnUiThread(new InvokeJsRunnable(paramH5AuthActivity, str));
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
  }

  public static void callBridge(H5AuthActivity paramH5AuthActivity, String paramString)
  {
    new c(paramH5AuthActivity, new JsCallback(paramH5AuthActivity)).a(paramString);
  }

  public static boolean setHasError(H5AuthActivity paramH5AuthActivity)
  {
    paramH5AuthActivity.hasError = true;
    return true;
  }

  public static boolean setFlag(H5AuthActivity paramH5AuthActivity, boolean paramBoolean)
  {
    paramH5AuthActivity.flag = paramBoolean;
    return paramBoolean;
  }

  public static boolean getFlag(H5AuthActivity paramH5AuthActivity)
  {
    return paramH5AuthActivity.flag;
  }

  public static void showLoading(H5AuthActivity paramH5AuthActivity)
  {
    // The `a` instance is created lazily. If b() throws, the field is cleared so the next call
    // builds a fresh one.
    if (paramH5AuthActivity.loadingDialog == null)
      paramH5AuthActivity.loadingDialog = new a(paramH5AuthActivity);
    try
    {
      paramH5AuthActivity.loadingDialog.b();
      return;
    }
    catch (Exception localException)
    {
      paramH5AuthActivity.loadingDialog = null;
    }
  }

  public static Runnable getTimeoutRunnable(H5AuthActivity paramH5AuthActivity)
  {
    return paramH5AuthActivity.timeoutRunnable;
  }

  public static Handler getHandler(H5AuthActivity paramH5AuthActivity)
  {
    return paramH5AuthActivity.handler;
  }

  public static void dismissLoading(H5AuthActivity paramH5AuthActivity)
  {
    // c() is called only when a() returns true. The reference is always dropped, so the next
    // showLoading creates a new instance.
    if ((paramH5AuthActivity.loadingDialog != null) && (paramH5AuthActivity.loadingDialog.a()))
      paramH5AuthActivity.loadingDialog.c();
    paramH5AuthActivity.loadingDialog = null;
  }

  public static WebView getWebView(H5AuthActivity paramH5AuthActivity)
  {
    return paramH5AuthActivity.webView;
  }

  public void finish()
  {
    // wake up the thread waiting on AuthTask's lock
    Object localLock = AuthTask.a_3;
    // notify() must be called while holding the lock's monitor, or it throws
    // IllegalMonitorStateException. It wakes one waiting thread, and any exception is swallowed so
    // super.finish() still runs.
    synchronized (localLock)
    {
      try
      {
        localLock.notify();
      }
      catch (Exception localException)
      {
      }
    }
    super.finish();
  }

  public void onBackPressed()
  {
    // There are three outcomes. With history and hasError, t.a is set from the NETWORK_ERROR
    // status and the activity finishes. With history and no error, Back does nothing at all.
    // Without history, t.a is set from t.a() and the activity finishes.
    if (this.webView.canGoBack())
    {
      if (this.hasError)
      {
        u_2 localResultStatus = u_2.a(u_2.NETWORK_ERROR.a());
        t.a = t.a(localResultStatus.a(), localResultStatus.b(), "");
        finish();
      }
    }
    else
    {
      t.a = t.a();
      finish();
    }
  }

  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Bundle localBundle = null;
    String str = null;
    try
    {
      localBundle = getIntent().getExtras();
      if (localBundle != null)
        str = localBundle.getString("url");
    }
    catch (Exception localException)
    {
      finish();
      return;
    }
    // The activity closes when there are no extras or when i.a rejects the url, including when it
    // is null.
    if ((localBundle == null) || (!i.a(str)))
    {
      finish();
      return;
    }
    // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
    super.requestWindowFeature(1);
    this.handler = new Handler(getMainLooper());
    LinearLayout localLinearLayout = new LinearLayout(this);
    // -1 is MATCH_PARENT for both sides. The same params object is later given weight 1 and reused
    // for the WebView.
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    localLinearLayout.setOrientation(1);
    setContentView(localLinearLayout, localLayoutParams);
    this.webView = new WebView(this);
    localLayoutParams.weight = 1.0F;
    this.webView.setVisibility(0);
    localLinearLayout.addView(this.webView, localLayoutParams);
    WebSettings localWebSettings = this.webView.getSettings();
    // Appends i.c(this) to the default user-agent string.
    localWebSettings.setUserAgentString(localWebSettings.getUserAgentString() + i.c(this));
    localWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    localWebSettings.setSupportMultipleWindows(true);
    localWebSettings.setJavaScriptEnabled(true);
    localWebSettings.setSavePassword(false);
    localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    // Raises the minimum font size by 8 over the WebView's default.
    localWebSettings.setMinimumFontSize(8 + localWebSettings.getMinimumFontSize());
    localWebSettings.setAllowFileAccess(false);
    localWebSettings.setTextSize(WebSettings.TextSize.NORMAL);
    this.webView.setVerticalScrollbarOverlay(true);
    this.webView.setWebViewClient(new WebViewClientImpl(this, (byte)0));
    this.webView.setWebChromeClient(new WebChromeHandler(this, (byte)0));
    this.webView.setDownloadListener(new DownloadListenerImpl(this));
    this.webView.loadUrl(str);
    if (Build.VERSION.SDK_INT >= 7)
    {
      // enable DOM storage through reflection where the setting exists
      try
      {
        // getMethod throws NoSuchMethodException rather than returning null, so the empty catch is
        // what handles a missing method.
        Method localMethod = this.webView.getSettings().getClass().getMethod("setDomStorageEnabled", new Class[] { Boolean.TYPE });
        if (localMethod != null)
          localMethod.invoke(this.webView.getSettings(), new Object[] { Boolean.valueOf(true) });
      }
      catch (Exception localException)
      {
      }
    }
    try
    {
      // Removes the "searchBoxJavaBridge_" interface by reflection. Both branches return because
      // this is the last step of onCreate.
      Method localMethod = this.webView.getClass().getMethod("removeJavascriptInterface", new Class[] { String.class });
      if (localMethod != null)
        localMethod.invoke(this.webView, new Object[] { "searchBoxJavaBridge_" });
      return;
    }
    catch (Exception localException)
    {
      return;
    }
  }

  protected void onDestroy()
  {
    super.onDestroy();
  }
}
