/*
 * Shows a web page in a bottom-anchored popup window that is 98% of the screen height, chosen by
 * intent extras: a page type selects a fixed URL or a caller-supplied one, and a method flag
 * selects GET or POST. onCreate reads the extras, calls InitResource for the title bar and then
 * SetPopupWebView, which configures the WebView, attaches the js_web bridge and both clients, and
 * starts the load. WVClient reloads the first finished page once, syncs cookies and token on each
 * navigation, hands app and store links to other apps, and finishes the activity when a login
 * return URL starts loading. WVChromeClient turns JavaScript alerts, confirms and window.open
 * calls into native dialogs or new WebViews. The layerState flag, set by the page through the
 * bridge, decides whether Back closes a page layer or leaves the popup.
 */
package com.ralsarex.live;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.common.CommonActivity;
import com.ralsarex.common.Logger;
import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.common.Util;
import com.ralsarex.pages.live.LiveActivity;
import com.ralsarex.token.Token;
import com.ralsarex.webviewcommon.CustomWebviewUtil;
import com.ralsarex.webviewcommon.SharedWebview;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class PopupCreateActivity extends CommonActivity {

    /**
     * Holds the most recently created instance and is used as the context for the JavaScript and
     * SSL dialogs, so it is assigned early in onCreate.
     */
    public static Activity m_cAct = null;
    public static final String TAG = "PopupCreateActivity";
    private final static String MERCHANT_URL = "https://web.nicepay.co.kr/demo/v3/mobileReq.jsp";
    private IPopupEventListener m_PopupEventListener; //Popup 이벤트 핸들러

    /**
     * Stays true until the first onPageFinished, which uses it to reload the first page exactly
     * once.
     */
    private Boolean state = true;
    /**
     * Set by the page through the js_web bridge; while true, Back asks the page to close its layer
     * instead of leaving the popup.
     */
    private Boolean layerState = false;
    private View view;

    private WebView m_wvPopup = null;
    private WebView m_wvChromeClient = null;
    private TextView m_tvPopupTitle = null;
    private ImageView m_ivPopupClose = null;

    private InterfaceForSHPRE m_cSHPRE = null;
    /**
     * Only DefinedCode.USER_DEFINE_WV_LOAD_METHOD_POST selects POST; any other value loads with
     * GET.
     */
    private int m_nMethodType = 1;
    private int m_nPageType = 0;
    private String m_strTitle = "";
    private boolean showTitleBar;

    /**
     * Resource 초기화
     */
    private void InitResource() {

        // Must run after setContentView and after m_strTitle and showTitleBar are read from the
        // extras, which is the order onCreate keeps.
        m_wvPopup = findViewById(R.id.wvPopup);

        m_tvPopupTitle = findViewById(R.id.tvPopupTitle);
        m_ivPopupClose = findViewById(R.id.ivPopupClose);

        LinearLayout llTitleBar = findViewById(R.id.llTitleBar);
        // Only ever makes the bar visible; when SHOW_TITLEBAR is false the layout's own visibility
        // for llTitleBar stands.
        if(showTitleBar) {
            llTitleBar.setVisibility(View.VISIBLE);
        }
        m_tvPopupTitle.setText(m_strTitle);
    }

    /**
     * 팝업 webview 설정
     * @param _strUrl
     * @param postData
     */
    private void SetPopupWebView(String _strUrl,  String postData) {
        // Settings and cookies are applied before the clients are attached and before any load
        // starts, so the first request already carries them.
        CustomWebviewUtil.setWebSettings(m_wvPopup);
        CustomWebviewUtil.setWebviewSetting(PopupCreateActivity.this, m_wvPopup);
        CustomWebviewUtil.setCookieManager(m_wvPopup);
        // The page reaches this bridge as the JavaScript object js_web; of the three callbacks
        // only setLayerState acts, and the other two are ignored.
        m_wvPopup.addJavascriptInterface(new CustomWebviewUtil.jsWeb(PopupCreateActivity.this, m_wvPopup, new CustomWebviewUtil.JavascriptCallback() {
            @Override
            public void setTitleTextView(String _str) {

            }

            @Override
            public void setReloadState(Boolean _state){

            }

            @Override
            public void setLayerState(Boolean _state) {
                // This is what onBackPressed checks, so a page that opens a comment layer must
                // report it here for Back to close the layer.
                PopupCreateActivity.this.layerState = _state;
            }
        }), "js_web");
        // The chrome client handles dialogs and new windows, and the view client handles
        // navigation, so both must be set before the load below.
        m_wvPopup.setWebChromeClient(new WVChromeClient());
        m_wvPopup.setWebViewClient(new PopupCreateActivity.WVClient());

        // 2: POST, 그 외: GET
        if(m_nMethodType == DefinedCode.USER_DEFINE_WV_LOAD_METHOD_POST){
            // In POST mode postData must be non-null, because getBytes is called on it directly;
            // the bytes use the platform default charset.
            m_wvPopup.postUrl(_strUrl, postData.getBytes());
        }
        else{
            // postData is ignored here, so a GET popup can be started without a POST_DATA extra.
            m_wvPopup.loadUrl(_strUrl);
        }
    }

    /**
     * 팝업 닫기 버튼 클릭 이벤트
     * @param view
     */
    public void OnPopupClose(View view) {
        // Hands RESULT_OK and a "result" extra back to a caller that used startActivityForResult,
        // then closes the popup.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result","Close Popup");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * 팝업 이벤트 핸들러 설정
     * @param listener
     */
    public void SetPopupListener(IPopupEventListener listener) {
        // Only stores the listener; nothing in this class calls it.
        m_PopupEventListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e(TAG, " onActivityResult RC_SIGN_IN :  "+resultCode);
        // Request codes 9001 to 9003 are sent to the inherited handleGoogleResult together with
        // the popup WebView, whatever resultCode is; other codes go only to the superclass.
        if (requestCode == 9001 || requestCode == 9002 || requestCode == 9003 ) {
            handleGoogleResult(GoogleSignIn.getSignedInAccountFromIntent(data), requestCode, m_wvPopup);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every JavaScript dialog uses m_cAct as its context, and the same class is subclassed for
     * WebViews opened by window.open, so nested pages behave the same way.
     */
    public class WVChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true below tells the WebView that the app shows the alert; the page's
            // script then waits until result.confirm is called.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(m_cAct);
            // The dialog cannot be dismissed without its button, so the JsResult is always
            // answered and the page is never left waiting.
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.content(message);
            builder.positiveText(m_cAct.getString(R.string.message_yes));
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // 확인
                    result.confirm();
                    return;
                }
            });
            builder.theme(Theme.LIGHT);
            builder.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // The confirm dialog cannot be cancelled by touching outside or pressing Back, so the
            // page gets confirm or cancel only from the two buttons.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(m_cAct);
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.content(message);
            builder.positiveText(m_cAct.getString(R.string.message_yes));
            builder.negativeText(m_cAct.getString(R.string.message_cancel));
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // 확인
                    result.confirm();
                    return;
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Cancel makes the page's confirm() call return false; the positive button
                    // makes it return true.
                    result.cancel();
                    // 취소
                    return;
                }
            });
            builder.theme(Theme.LIGHT);
            builder.show();
            return true;
        }


        @Override
        public void onCloseWindow(WebView window) {
            // A window.close() from the popup's page finishes the whole activity, not just the
            // WebView.
            super.onCloseWindow(window);
            window.removeView(window); // remove it from the view
            window.setVisibility(View.GONE);
            finish();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {


            // isDialog is true for windows that the page asks to open as dialogs; all other
            // window.open calls are shown in a full-screen Dialog inside this activity.
            if (isDialog) {

                // Open in new window
                Context context = RalsarexApplication.getInstance();
                Intent newAct = new Intent(context,PopupOutlinkWebView.class);
                // The new window's URL is known at its first navigation: then its WebView is handed
                // to PopupOutlinkWebView through SharedWebview and goes on loading there.
                final WebView newWebView = new WebView(PopupCreateActivity.this);
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView newView, WebResourceRequest request) {
                        String url = request.getUrl().toString();
                        // The handoff client is replaced at the first navigation, so later
                        // navigations of this WebView are not sent to a second
                        // PopupOutlinkWebView.
                        newView.setWebViewClient(new WebViewClient());
                        SharedWebview.webViewWeakReference = new WeakReference<>(newWebView);
                        newAct.putExtra("loading_url", url);
                        startActivity(newAct);
                        // Returning false lets the WebView go on loading the URL itself, and it
                        // keeps loading after PopupOutlinkWebView picks it up from SharedWebview.
                        return false;
                    }
                });
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            } else {
                // Open in the current view
                // open web page at the new window (new view)
                final Dialog newWebViewDialog = new Dialog(view.getContext(), R.style.FullWebViewDialog); // This Style is use to Create the Fullscreen Dialog
                newWebViewDialog.setContentView(R.layout.activity_webview);
                final WebView newWebView = new WebView(PopupCreateActivity.this);

                RelativeLayout webview_container = newWebViewDialog.findViewById(R.id.wv_main_container);
                webview_container.removeView(newWebViewDialog.findViewById(R.id.wv_main));
                newWebViewDialog.findViewById(R.id.title_bar).setVisibility(View.GONE);
                webview_container.addView(newWebView);

                WebSettings webSettings = newWebView.getSettings();
                // JavaScript and multiple windows are enabled so the opened page can run scripts
                // and open further windows through the same handler.
                webSettings.setJavaScriptEnabled (true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically (true);
                webSettings.setSupportMultipleWindows (true);
                newWebView.getSettings().setLoadWithOverviewMode(true);
                newWebView.getSettings().setUseWideViewPort(true);
                WindowManager.LayoutParams params = newWebViewDialog.getWindow().getAttributes();
                // MATCH_PARENT for both sizes makes the dialog fill the screen, together with the
                // FullWebViewDialog style.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                newWebViewDialog.getWindow().setAttributes(params);
                newWebViewDialog.show();
                newWebViewDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back dismisses the dialog and then runs self.close() in the page, so the
                        // page gets its close handling; other keys go on to the default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            newWebView.loadUrl("javascript:self.close();");
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                newWebView.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                        return super.shouldOverrideUrlLoading(view, request);
                    }
                });
                // onCloseWindow is overridden so that window.close() in the opened page only
                // dismisses the dialog and destroys its WebView, instead of finishing the popup as
                // the base class does.
                newWebView.setWebChromeClient(new WVChromeClient() {
                    @Override
                    public void onCloseWindow(WebView window) {
                        newWebViewDialog.dismiss();
                        window.destroy();
                    }
                });

                // The WebView is handed over in the same way as in the isDialog branch; without
                // sendToTarget the opened window gets no view.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                return true;
            }
        }
    }
    /**
     * Navigation client for the popup WebView; the private constructor means only code in this
     * class creates it.
     */
    public class WVClient extends WebViewClient {

        private WVClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest request)
        {
            String url = request.getUrl().toString();
            // Cookies and the token are synced on every navigation, before the checks below,
            // whether or not the URL is intercepted.
            Util.syncCookies(NetWorkConfig.CARLIVE_URL);
            Token.getInstance().syncToken(NetWorkConfig.CARLIVE_URL);
            try {
                if (url != null) {
                    // These URLs are never loaded in the WebView: intent: URIs, store links, .apk
                    // files and the listed keyword matches are handed to other apps.
                    if(url.startsWith("intent:") || url.contains("market://") || url.contains("vguard")
                            || url.contains("droidxantivirus") || url.contains("v3mobile") || url.contains(".apk")
                            || url.contains("mvaccine") || url.contains("smartwall://")|| url.contains("http://m.ahnlab.com/kr/site/download")) {
                        Intent intent = null;

                        try {
                            // A URL that does not parse as an intent URI returns false, so the
                            // WebView tries to load it itself.
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        } catch (URISyntaxException ex) {
                            Log.e(TAG,"[error] Bad request uri format : [" + url + "] =" + ex.getMessage());
                            return false;
                        }

                        if (getPackageManager().resolveActivity(intent, 0) == null) {
                            String pkgName = intent.getPackage();
                            if (pkgName != null) {
                                Uri uri = Uri.parse("market://search?q=pname:" + pkgName);
                                intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                return true;
                            }

                            // With no handler and no package the navigation is still consumed, so
                            // nothing loads and the page stays where it is.
                            return true;

                        } else {
                            // Only the intent's data URI is passed on, in a new ACTION_VIEW
                            // intent; any package, component or extras parsed from the URL are not
                            // kept.
                            Uri uri = Uri.parse(intent.getDataString());
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while handing the URL over returns false, so the WebView loads the
                // URL itself.
                e.printStackTrace();
                return false;
            }
            // Returning false lets the WebView load every other URL in place.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Uses the older error callback, which reports main-page load failures.
            Log.e("WEB", description);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("WEB","onPageFinished");
            // The WebView cache is cleared after every page, and cookies and the token are synced
            // again.
            view.clearCache(true);
            Util.syncCookies(NetWorkConfig.CARLIVE_URL);
            Token.getInstance().syncToken(NetWorkConfig.CARLIVE_URL);

            // 첫 로딩이 끝나면 한 번 더 로딩하여 쿠키를 갱신한다.
            if(state) {
                // a POST page goes again with its data, which a plain load would drop
                if (m_nMethodType == DefinedCode.USER_DEFINE_WV_LOAD_METHOD_POST) m_wvPopup.postUrl(url, getIntent().getStringExtra("POST_DATA").getBytes());
                else m_wvPopup.loadUrl(url);

                // Flipping state means only the first onPageFinished reloads; the reload's own
                // finish sees false. In POST mode the POST_DATA extra must be present, or getBytes
                // on null throws.
                state = !state;
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String _strNewUrl, Bitmap favicon) {

            // Each check below finishes the popup when a login return URL starts loading, before
            // that page is shown.
            Log.e("WEB","onPageStarted : " + _strNewUrl);

            // 로그인 완료 후 리턴되는 주소로 이동하면 팝업을 닫는다.
            if( _strNewUrl.indexOf("dev.carlive.example/index2") > 0 || _strNewUrl.indexOf("dev.carlive.example/?appLoginCheckID") > 0 || _strNewUrl.compareToIgnoreCase("https://dev.carlive.example/") == 0)
            {
                finish();
            }
            // This check follows NetWorkConfig, so it matches whichever host the build is set to,
            // unlike the hard-coded host strings around it.
            if( _strNewUrl.indexOf(NetWorkConfig.CARLIVE_HOST + "/index2") > 0 || _strNewUrl.indexOf(NetWorkConfig.CARLIVE_HOST + "/?appLoginCheckID") > 0|| _strNewUrl.compareToIgnoreCase(NetWorkConfig.CARLIVE_URL + "/") == 0)
            {
                finish();
            }
            if( _strNewUrl.indexOf("staging.carlive.example/index2") > 0 || _strNewUrl.indexOf("staging.carlive.example/?appLoginCheckID") > 0|| _strNewUrl.compareToIgnoreCase("http://staging.carlive.example/") == 0)
            {
                finish();
            }

            if( _strNewUrl.indexOf("qa.carlive.example/index2") > 0 || _strNewUrl.indexOf("qa.carlive.example/?appLoginCheckID") > 0|| _strNewUrl.compareToIgnoreCase("http://qa.carlive.example/") == 0)
            {
                finish();
            }

            // The base callback runs after the checks, even when finish has been called.
            super.onPageStarted(view, _strNewUrl, favicon);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }


        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(m_cAct);

            builder.setMessage("SSL 인증서가 올바르지 않습니다. 계속 진행하시겠습니까?");
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        }

    }

    public void notiClear() {
        // Runs when the popup opens and cancels every notification this app has posted.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    public void onBackPressed() {
        // Back first clears layerState and calls onCloseCommentLayer in the page; the popup itself
        // is left on a later Back press.
        if(layerState){
            layerState = !layerState;
            if (m_wvPopup != null)
                m_wvPopup.loadUrl("javascript:onCloseCommentLayer()");
        }else{
            // When the app is in its floating state, Back switches LiveActivity to window mode and
            // leaves this activity open.
            if (RalsarexApplication.getInstance().GetFloatState()) {
                LiveActivity.showWindowMode();
            } else {
                finish();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.act_popup_create);
        // Assigned before any WebView work, because the chrome and view clients use m_cAct as
        // their dialog context.
        m_cAct = this;
        m_cSHPRE = new InterfaceForSHPRE(m_cAct);

        RalsarexApplication.getInstance().sendEventGoogleAnalytics("LIVE-차량상세", "PopupCreateActivity");

        // The window is 98% of the display height and sits at the bottom; for a 2000 px display
        // that is (int)(1960.0) = 1960 px.
        int windowHeight = (int)(getApplicationContext().getResources().getDisplayMetrics().heightPixels * 0.98);
        getWindow().getAttributes().height = windowHeight;
        getWindow().setGravity(Gravity.BOTTOM);
        // The transparent background lets the rest of the screen show through around the window.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        notiClear();
        // Only calls getFcmToken on the application; no result is used here.
        pushPutDevice();

        // getExtras is used directly, so the popup must be started with extras, or the reads below
        // throw.
        Bundle extras = getIntent().getExtras();

        // A missing LOAD_METHOD or LOAD_PAGE reads as 0.
        m_nMethodType = extras.getInt("LOAD_METHOD");
        m_nPageType = extras.getInt("LOAD_PAGE");
        m_strTitle = extras.getString("TITLE_ACTIVITY");
        // When SHOW_TITLEBAR is absent the title bar is shown.
        showTitleBar = extras.getBoolean("SHOW_TITLEBAR", true);

        Log.e("PopupActivity","Title : "+m_strTitle);

        // Runs after every extra it needs has been read.
        InitResource();
        // A page type that matches none of the cases below leaves the URL empty.
        String strURL = "";

        // 페이지 종류별 URL (0: 전달받은 URL)
        switch(m_nPageType) {
            // Only this case takes its URL from the caller, through the CALL_URL extra; each other
            // case builds a fixed URL from NetWorkConfig.
            case DefinedCode.USER_DEFINE_WV_LOAD_PAGE_UNKNOWN:
                strURL = extras.getString("CALL_URL");
                break;
            case DefinedCode.USER_DEFINE_WV_LOAD_PAGE_LOGIN:
                strURL = NetWorkConfig.CARLIVE_CID_URL + "/login?GA_type=Real";
                break;
            case DefinedCode.USER_DEFINE_WV_LOAD_PAGE_CAR_LIST:
                strURL = NetWorkConfig.CARLIVE_URL + "/api/lcCarList";
                break;
            case DefinedCode.USER_DEFINE_WV_LOAD_PAGE_HOST_PRODUCT_LIST:
                strURL = NetWorkConfig.CARLIVE_URL + "/api/lcHostCarList";
                break;
            case DefinedCode.USER_DEFINE_WV_LOAD_PAGE_PROVISION:
                strURL = NetWorkConfig.CARLIVE_URL + "/user/mypage/useTermsApi";
                break;
            case DefinedCode.USER_DEFINE_WV_LOAD_PAGE_PRIVACY:
                strURL = NetWorkConfig.CARLIVE_URL + "/user/mypage/piTreatTermsApi";
                break;
            case DefinedCode.USER_DEFINE_WV_LOAD_PAGE_GUIDE:
                strURL = NetWorkConfig.CARLIVE_URL + "/serviceInfo";
                break;
        }
        // May be null; SetPopupWebView reads it only in POST mode.
        String _strPostData = extras.getString("POST_DATA");

        // Starts the first load; onPageFinished then reloads it once while state is true.
        SetPopupWebView(strURL, _strPostData);
    }

    public void onStart()
    {
        super.onStart();
    }

    public void onResume()
    {
        super.onResume();
        // Every resume, including the first one after onCreate, syncs cookies and reloads the
        // current page.
        Util.syncCookies();
        m_wvPopup.reload();
    }

    @Override
    public void onDestroy()
    {
        // The WebView is destroyed and set to null here, and onBackPressed checks for null before
        // using it.
        if (m_wvPopup != null)
        {
            m_wvPopup.clearHistory();
            m_wvPopup.clearCache(true);
            m_wvPopup.destroyDrawingCache();
            m_wvPopup.removeAllViews();
            m_wvPopup.destroy();
            m_wvPopup = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches outside the window are not consumed; every other touch is consumed here.
        if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
            /* do nothing */
            return false;
        }
        else
            return true;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API level 26 the request is dropped, so the portrait lock from onCreate applies only
        // on other versions.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    public void pushPutDevice() {
        RalsarexApplication.getInstance().getFcmToken();
    }


    /**
     * 팝업 이벤트 핸들러 (Interface)
     */
    public interface IPopupEventListener
    {
        /**
         * Callbacks that a listener set through SetPopupListener must provide: one for a new popup
         * URL with its cookies, and one for login changes.
         */
        void PopupEvent_SetNewPopup(String _strCookies, String strUrl);
        void PopupEvent_SetLogin(String _strCookies, boolean _blChangedID, boolean _blChangedAutoLogin);
    }

    /**
     * Loads every URL itself in the same WebView and always returns true, so no navigation is left
     * to the default handling.
     */
    public class WebViewClientClass extends WebViewClient {

        private String TAG = "WebViewClientClass";
        /**
         * Set once by the constructor and not read anywhere in this class.
         */
        private Context mApplicationContext = null;

        public WebViewClientClass(Context applicationContext) {
            mApplicationContext = applicationContext;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {


            Log.d("WebViewClient URL : ", request.getUrl().toString());


            // Loading the URL and then returning true keeps the navigation in the same view.
            view.loadUrl(request.getUrl().toString());
            return true;
        }
    }

}
