/*
 * Shows a web page in a WebView that other code built and handed over through SharedWebview's weak
 * reference. onCreate reads the extras, adopts that WebView, picks a URL from LOAD_PAGE and loads
 * it by GET or POST after SetPopupWebView wires settings, cookies, the js_web bridge and both
 * clients. Bridge callbacks set layerState and reloadState, which the back button and PopupClose
 * read later. recreatePopup swaps in a fresh WebView for a new URL.
 */
package com.ralsarex.activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralsarex.R;
import com.ralsarex.common.CommonActivity;
import com.ralsarex.common.Logger;
import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.common.Util;
import com.ralsarex.webviewcommon.CustomWebChromeClient;
import com.ralsarex.webviewcommon.CustomWebviewClient;
import com.ralsarex.webviewcommon.CustomWebviewUtil;
import com.ralsarex.webviewcommon.SharedWebview;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CreateWebViewActivity extends CommonActivity {
    public final static String TAG = "CreateWebViewActivity";
    /**
     * Static handle to the latest instance, set in onCreate and not cleared here.
     */
    public static Activity m_cAct = null;
    public RelativeLayout container = null;
    private WebView m_wvPopup = null;
    private CustomWebviewClient customWebviewClient;
    /**
     * A field because onActivityResult needs its pending file callback, its request codes and
     * photoFile.
     */
    private CustomWebChromeClient chromeClient = null;
    /**
     * Null on first load; recreatePopup sets it before SetPopupWebView hands it to a new
     * CustomWebviewClient.
     */
    private String callbackUrl = null;
    private LinearLayout llClose = null;
    private RelativeLayout rlTitleBar = null;
    /**
     * True while the page reports an open layer through js_web; onBackPressed then closes the
     * layer instead of leaving.
     */
    private Boolean layerState = false;

    /**
     * Overwritten from LOAD_METHOD in onCreate; 2 sends POST_DATA as a POST body, and any other
     * value loads by GET.
     */
    private int m_nMethodType = 1;
    /**
     * From LOAD_PAGE: 0 loads the CALL_URL extra, 1 to 7 a fixed server path, and anything else an
     * empty URL.
     */
    private int m_nPageType = 0;
    private String m_strTitle = "";

    private boolean isLoading = false;
    /**
     * Set by the bridge and returned as the reload extra when PopupClose finishes.
     */
    private boolean reloadState = false;
    private boolean pdfLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_createwebview);
        rlTitleBar = findViewById(R.id.title_bar);
        llClose = findViewById(R.id.ll_close);
        // Finishes without setting a result, unlike OnPopupClose and PopupClose.
        llClose.setOnClickListener(view -> finish());
        m_cAct = this;
        container = findViewById(R.id.container);
        RalsarexApplication.getInstance().sendEventGoogleAnalytics("팝업", "CreateWebViewActivity");
        String postData = "";
        // The starting intent must carry extras; an absent LOAD_METHOD or LOAD_PAGE reads as 0.
        Bundle extras = getIntent().getExtras();
        m_nMethodType = extras.getInt("LOAD_METHOD");
        m_nPageType = extras.getInt("LOAD_PAGE");
        m_strTitle = extras.getString("TITLE_ACTIVITY");

        Log.e(TAG, "Title : " + m_strTitle);

        notiClear();

        pushPutDevice();
        // Must run before SetPopupWebView, since it assigns m_wvPopup.
        InitResource();
        String WEB_URL = "";
        // Fixed pages join what NetWorkConfig.server returns for a host with a path; for example,
        // LOAD_PAGE 4 appends /user/mypage/useTermsApi.
        if(m_nPageType==0) {
            WEB_URL = extras.getString("CALL_URL");
        }else if(m_nPageType==1){
            WEB_URL = NetWorkConfig.server("https://cid.autotrade.example") + "/login?GA_type=Real";
        } else if (m_nPageType == 2) {
            WEB_URL = NetWorkConfig.server("https://autotrade.example") + "/api/lcCarList";
        } else if (m_nPageType == 3) {
            WEB_URL = NetWorkConfig.server("https://autotrade.example") + "/api/lcHostCarList";
        }else if (m_nPageType == 4) {
            WEB_URL = NetWorkConfig.server("https://autotrade.example") + "/user/mypage/useTermsApi";
        } else if (m_nPageType == 5) {
            WEB_URL = NetWorkConfig.server("https://autotrade.example") + "/user/mypage/piTreatTermsApi";
        } else if (m_nPageType == 6) {
            WEB_URL = NetWorkConfig.server("https://autotrade.example") + "/serviceInfo";
        } else if (m_nPageType == 7) {
            WEB_URL = NetWorkConfig.server("https://autotrade.example") + "/bu/search/rc01";
        } else {
            WEB_URL = "";
        }
        postData = extras.getString("POST_DATA");


        // A CALL_URL containing showTitlebar=true shows the bar; any other URL hides it with GONE.
        if (WEB_URL.contains("showTitlebar=true")) {
            rlTitleBar.setVisibility(View.VISIBLE);
        } else {
            rlTitleBar.setVisibility(View.GONE);
        }


        SetPopupWebView(WEB_URL, postData);

        // A PDF or policy page is reloaded once, and pdfLoading blocks repeats. The catch covers a
        // null WebView after failed setup or a null getUrl.
        try{
            if((m_wvPopup.getUrl().contains(".pdf") || m_wvPopup.getUrl().contains("/policy/service") || m_wvPopup.getUrl().contains("/policy/privacy")) && !pdfLoading){
                pdfLoading = true;
                m_wvPopup.reload();
            }
        }catch (NullPointerException e){

        }

    }


    /**
     * Adopts the WebView stored in SharedWebview and nulls the shared reference so a later reader
     * finds null. A null reference or a collected view throws here and closes the activity.
     */
    private void InitResource() {
        try {
            container.removeAllViews();
            m_wvPopup = SharedWebview.webViewWeakReference.get();
            SharedWebview.webViewWeakReference = null;

            RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            m_wvPopup.setLayoutParams(webViewParams);
            container.addView(m_wvPopup);

        } catch (Exception e) {
            finish();
        }
    }

    @SuppressLint("JavascriptInterface")
    private void SetPopupWebView(final String url, String postData) {
        try {
            FirebaseCrashlytics.getInstance().setCustomKey("url", url);
            FirebaseCrashlytics.getInstance().setCustomKey("activity", "CreateWebViewActivity");

            CustomWebviewUtil.setWebSettings(m_wvPopup);       // web 설정
            CustomWebviewUtil.setWebviewSetting(this, m_wvPopup); // setting
            CustomWebviewUtil.setCookieManager(m_wvPopup);      // cookiemanager
            // The title callback is ignored; the other two only store flags.
            CustomWebviewUtil.jsWeb jsweb = new CustomWebviewUtil.jsWeb(CreateWebViewActivity.this, m_wvPopup, new CustomWebviewUtil.JavascriptCallback() {
                @Override
                public void setTitleTextView(String title) {

                }

                @Override
                public void setLayerState(Boolean state) {
                    layerState = state;
                }

                @Override
                public void setReloadState(Boolean state) {
                    reloadState = state;
                }
            });
            m_wvPopup.addJavascriptInterface(jsweb, "js_web");
            // false drops only the in-memory cache; recreatePopup and onDestroy pass true to clear
            // disk files too.
            m_wvPopup.clearCache(false);

            chromeClient = new CustomWebChromeClient();
            chromeClient.setSourceActivity(this);
            m_wvPopup.setWebChromeClient(chromeClient);

            customWebviewClient = new CustomWebviewClient(this, callbackUrl, new DelegatingListener(this, 0));
            m_wvPopup.setWebViewClient(customWebviewClient);
            if (m_nMethodType == 2) {
                m_wvPopup.postUrl(url, postData.getBytes());
            } else {
                m_wvPopup.loadUrl(url);
            }

        } catch (Exception e) {
            finish();
        }

    }


    /**
     * Static entry for callers that hold the activity and want a URL loaded in a fresh WebView.
     */
    public static void recreatePopupWebView(CreateWebViewActivity activity, String url) {
        activity.recreatePopup(url);
    }

    /**
     * Detaches, clears and destroys the current WebView before a new one takes its place. The new
     * URL then loads with an empty body, as a POST if LOAD_METHOD was 2 and as a GET otherwise.
     */
    private void recreatePopup(String url) {
        container.removeView(m_wvPopup);
        m_wvPopup.clearHistory();
        m_wvPopup.clearCache(true);
        m_wvPopup.destroy();
        m_wvPopup = null;

        m_wvPopup = new WebView(this);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        m_wvPopup.setLayoutParams(webViewParams);
        container.addView(m_wvPopup);

        callbackUrl = url;
        SetPopupWebView(callbackUrl, "");
    }

    /**
     * Returns RESULT_OK with a result extra and clears the application's g_bIsPopupOn before
     * finishing.
     */
    public void OnPopupClose(View v) {
        Intent intentTemp = new Intent();
        intentTemp.putExtra("result", "Close Popup");
        setResult(RESULT_OK, intentTemp);

        RalsarexApplication.getInstance().g_bIsPopupOn = false;

        finish();
    }

    // 백버튼, 뒤로
    public void PopupClose() {
        // post runs the WebView calls on the UI thread whatever thread the caller is on. Back
        // steps through history first. With no history left, or on an exception, RESULT_OK carries
        // reload = reloadState and the activity finishes.
        m_wvPopup.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (m_wvPopup.canGoBack()) {
                        m_wvPopup.goBack();
                    } else {
                        Intent intentTemp = new Intent();
                        intentTemp.putExtra("reload", reloadState);
                        setResult(RESULT_OK, intentTemp);
                        finish();
                    }
                } catch (Exception e) {
                    Intent intentTemp = new Intent();
                    intentTemp.putExtra("reload", reloadState);
                    setResult(RESULT_OK, intentTemp);
                    finish();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        isLoading = false;
        Util.syncCookies();
    }

    @Override
    public void onDestroy() {
        // m_wvPopup can be null when InitResource adopted no WebView; otherwise the teardown
        // matches recreatePopup plus removeAllViews.
        if (m_wvPopup != null) {

            container.removeView(m_wvPopup);
            m_wvPopup.clearHistory();
            m_wvPopup.clearCache(true);
            m_wvPopup.removeAllViews();
            m_wvPopup.destroy();
            m_wvPopup = null;
        }
        // Nulled here too, whether or not InitResource reached that step.
        SharedWebview.webViewWeakReference = null;
        super.onDestroy();
    }

    public void pushPutDevice() {
        RalsarexApplication.getInstance().getFcmToken();
    }

    public void notiClear() {
        // cancelAll removes every notification this app posted, on each creation.
        NotificationManager nm = (NotificationManager) getApplicationContext()
                .getSystemService(Service.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE reports the touch as not handled; every other touch that reaches the
        // activity is consumed.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e(TAG, " onActivityResult RC_SIGN_IN :  " + resultCode);
        // Codes 9001 to 9003 pass the sign-in task parsed from data, together with the WebView, to
        // handleGoogleResult.
        if (requestCode == 9001 || requestCode == 9002 || requestCode == 9003) {
            handleGoogleResult(GoogleSignIn.getSignedInAccountFromIntent(data), requestCode, m_wvPopup);
        } else if (requestCode == 10) {
            try {
                if (data.getBooleanExtra("reload", false))
                    m_wvPopup.reload();
            } catch (NullPointerException npe) {

            }
        } else {
            try {
                // A picker result becomes Uris through parseResult, and a capture result becomes
                // the Uri of photoFile. Other codes or non-OK results answer null so the page's
                // file request ends. The catch answers null once if state is missing.
                if (chromeClient != null && requestCode == chromeClient.requestCodeForPicker && resultCode == RESULT_OK) {
                    chromeClient.mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    chromeClient.mFilePathCallback = null;
                } else if (chromeClient != null && requestCode == chromeClient.requestCodeForCapture && resultCode == RESULT_OK) {
                    chromeClient.mFilePathCallback.onReceiveValue(new Uri[]{Uri.fromFile(chromeClient.photoFile)});
                    chromeClient.mFilePathCallback = null;
                } else {
                    chromeClient.mFilePathCallback.onReceiveValue(null);
                }
            } catch (NullPointerException ne) {
                if (chromeClient.mFilePathCallback != null) {
                    chromeClient.mFilePathCallback.onReceiveValue(null);
                    chromeClient.mFilePathCallback = null;
                }
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With a layer open, back calls the page's onCloseCommentLayer and clears the flag; the
        // next press reaches PopupClose.
        if (layerState) {
            layerState = false;
            if (m_wvPopup != null) {
                m_wvPopup.loadUrl("javascript:onCloseCommentLayer()");
            }
        } else {
            PopupClose();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // orientation requests are ignored on API 26
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }






}
