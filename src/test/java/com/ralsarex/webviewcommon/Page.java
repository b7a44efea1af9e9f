package com.ralsarex.webviewcommon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Map;

/**
 * What the web page does in the tests: WebView pages can't render under Robolectric, so a test
 * takes the page's part through these (the bridge object it calls, the requests it makes).
 */
public final class Page {
    private Page() {
    }

    /** The first WebView under the view (depth first). */
    public static WebView webIn(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static WebView webOf(Activity activity) {
        return webIn(activity.getWindow().getDecorView());
    }

    /** The js_web object the page calls. */
    public static CustomWebviewUtil.jsWeb bridge(WebView web) {
        return (CustomWebviewUtil.jsWeb) shadowOf(web).getJavascriptInterface("js_web");
    }

    /** A main-frame navigation the page starts. */
    public static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** Navigates the page, as a link tap does: true when the app took the URL over. */
    public static boolean navigate(WebView web, String url) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(url));
    }
}
