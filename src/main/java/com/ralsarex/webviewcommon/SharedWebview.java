/*
 * Shares one WebView app-wide through a weak reference the garbage collector may clear.
 */
package com.ralsarex.webviewcommon;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class SharedWebview {
    public static WeakReference<WebView> webViewWeakReference;
}
