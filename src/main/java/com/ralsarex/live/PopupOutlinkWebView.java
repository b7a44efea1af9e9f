package com.ralsarex.live;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ralsarex.R;
import com.ralsarex.common.CommonActivity;
import com.ralsarex.webviewcommon.CustomWebviewUtil;
import com.ralsarex.webviewcommon.SharedWebview;

/**
 * Shows a window that a page in PopupCreateActivity opens (window.open). The new window's WebView
 * is handed over through SharedWebview and keeps loading its page here; "loading_url" is the URL it
 * was opened for, loaded in a new WebView when the handed one is gone. window.close() or back
 * closes the screen.
 */
public class PopupOutlinkWebView extends CommonActivity {

    public static final String TAG = "PopupOutlinkWebView";

    private RelativeLayout m_rlContainer = null;
    private WebView m_wvPopup = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);

        String url = getIntent().getStringExtra("loading_url");
        Log.e(TAG, "loading_url : " + url);

        m_rlContainer = findViewById(R.id.wv_main_container);
        m_rlContainer.removeView(findViewById(R.id.wv_main));
        findViewById(R.id.title_bar).setVisibility(View.GONE);

        // The reference is weak, so the WebView may be gone by now.
        if (SharedWebview.webViewWeakReference != null)
            m_wvPopup = SharedWebview.webViewWeakReference.get();
        SharedWebview.webViewWeakReference = null;
        boolean handedOver = m_wvPopup != null;
        if (!handedOver)
            m_wvPopup = new WebView(this);

        m_wvPopup.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        m_rlContainer.addView(m_wvPopup);

        CustomWebviewUtil.setWebSettings(m_wvPopup);
        CustomWebviewUtil.setCookieManager(m_wvPopup);
        m_wvPopup.setWebViewClient(new WebViewClient());
        m_wvPopup.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                finish();
            }
        });

        if (!handedOver && url != null)
            m_wvPopup.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        if (m_wvPopup != null) {
            m_rlContainer.removeView(m_wvPopup);
            m_wvPopup.destroy();
            m_wvPopup = null;
        }

        super.onDestroy();
    }
}
