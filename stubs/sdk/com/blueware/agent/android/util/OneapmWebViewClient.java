package com.blueware.agent.android.util;

import android.webkit.WebViewClient;

/**
 * Stand-in for the OneAPM agent's WebViewClient: a plain WebViewClient that measures nothing.
 */
public class OneapmWebViewClient extends WebViewClient {
}
