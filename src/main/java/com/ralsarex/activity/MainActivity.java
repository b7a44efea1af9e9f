/*
 * Hosts one full-screen WebView in the layout container and picks its first page from the
 * launching intent's "loading_url" extra, loading it only when isServiceUrl accepts it and
 * otherwise a fixed server address. SetWebView wires settings, the "js_web" bridge and both
 * clients before loading, and the web client can call rebuildWebView to replace the view for a new
 * URL. The layerState field, set from page JavaScript, and the application's float state steer the
 * back button. Sign-in, reload and file-chooser results return through onActivityResult.
 */
package com.ralsarex.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ralsarex.R;
import com.ralsarex.common.CommonActivity;
import com.ralsarex.common.Logger;
import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.pages.home.HomeActivity;
import com.ralsarex.pages.live.LiveActivity;
import com.ralsarex.webviewcommon.CustomWebChromeClient;
import com.ralsarex.webviewcommon.CustomWebviewClient;
import com.ralsarex.webviewcommon.CustomWebviewUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class MainActivity extends CommonActivity{

    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    public String TAG = this.getClass().getName();

    private WebView webView;
    private CustomWebviewClient customWebviewClient;
    private CustomWebChromeClient customWebChromeClient;

    /**
     * Null for the first page; rebuildWebView stores its URL here so the next CustomWebviewClient
     * is built with it.
     */
    private String callbackUrl = null;
    /**
     * True while the page reports an open comment layer through the bridge; onBackPressed reads
     * and clears it.
     */
    private Boolean layerState = false;
    private RelativeLayout container = null;

    // Main Activity Create Event
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        container = findViewById(R.id.container);

        // Created in code, not in the layout, so rebuildWebView can swap in a new instance in the
        // same container.
        webView = new WebView(this);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        container.addView(webView);

        Intent preIntent = getIntent();
        // Kept as the target unless the "loading_url" extra exists and does not start with
        // "charanchalive".
        String url = NetWorkConfig.PRO_HOME_URL;

        if (preIntent != null && preIntent.getStringExtra("loading_url") != null) {
            String stringExtra = preIntent.getStringExtra("loading_url");
            // This branch starts HomeActivity, but onCreate still goes on to load a page here.
            if(stringExtra.startsWith("charanchalive")){
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            }else{
                url = preIntent.getStringExtra("loading_url");
                Logger.e(TAG, " loading_url : " + url);
            }
        }

        // Only http/https URLs on the production or development host load as given; any other URL
        // is replaced by the fixed server address with a trailing slash.
        if(isServiceUrl(url)){
            SetWebView(url);
        } else {
            SetWebView(NetWorkConfig.server("https://www.carshop.example") + "/");
        }

        // 토큰 확인
        RalsarexApplication.getInstance().getFcmToken();

        // 노티 클리어
        notiClear();

        // 라이브로 이동
        MoveLive();
    }

    // 서비스 도메인 URL 여부 확인
    public static boolean isServiceUrl(String url) {
        // Null returns false before Uri.parse is reached.
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null
                || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return false;
        }
        String proHost = Uri.parse(NetWorkConfig.PRO_HOME_URL).getHost();
        String devHost = Uri.parse(NetWorkConfig.DEV_HOME_URL).getHost();
        return host.equalsIgnoreCase(proHost) || host.equalsIgnoreCase(devHost);
    }

    // WebView Create
    private void SetWebView(String webUrl){
        // Crash reports then carry the URL most recently passed here.
        FirebaseCrashlytics.getInstance().setCustomKey("url", webUrl);
        FirebaseCrashlytics.getInstance().setCustomKey("activity", "MainActivity");

        CustomWebviewUtil.setWebSettings(webView);
        CustomWebviewUtil.setWebviewSetting(this, webView);
        CustomWebviewUtil.setCookieManager(webView);

        // Of the three bridge callbacks, only setLayerState has an effect; the other two bodies
        // are empty.
        CustomWebviewUtil.jsWeb js_web = new CustomWebviewUtil.jsWeb(this, webView, new CustomWebviewUtil.JavascriptCallback() {
            @Override
            public void setReloadState(Boolean value) {

            }

            @Override
            public void setLayerState(Boolean value) {
                layerState = value;
            }

            @Override
            public void setTitleTextView(String s) {

            }
        });

        // Page scripts reach the bridge as the global object "js_web".
        webView.addJavascriptInterface(js_web, "js_web");

        customWebChromeClient = new CustomWebChromeClient();
        customWebChromeClient.setSourceActivity(this);
        webView.setWebChromeClient(customWebChromeClient);

        // The lambda lets the client ask for a full rebuild; it receives callbackUrl as it stands
        // now, null on the first load.
        customWebviewClient = new CustomWebviewClient(this, callbackUrl, url -> rebuildWebView(url));
        webView.setWebViewClient(customWebviewClient);
        // Loaded only after both clients are set, so the first navigation goes through them.
        webView.loadUrl(webUrl);

        // remote inspection of the pages only in a debuggable build
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            WebView.setWebContentsDebuggingEnabled(true);
    }

    // WebView Rebuild
    void rebuildWebView(String url) {
        // Detaches, clears, destroys and nulls the old view before creating the replacement.
        container.removeView(webView);
        webView.clearHistory();
        webView.clearCache(true);
        webView.destroy();
        webView = null;

        webView = new WebView(this);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        container.addView(webView);

        // Stored before SetWebView so the new client is constructed with this URL.
        this.callbackUrl = url;
        SetWebView(url);
    }

    // Back Button Event
    @Override
    public void onBackPressed() {
        // A null anywhere in the history lookup falls through to the exit dialog.
        try {
            // Order: close an open comment layer, else shrink a floating live window, else
            // navigate history.
            if (layerState) {
                layerState = false;
                if (webView != null) {
                    // The flag is cleared here without waiting for the page to report back.
                    webView.loadUrl("javascript:onCloseCommentLayer()");
                }
            } else if(RalsarexApplication.getInstance().GetFloatState()) {
                LiveActivity.showWindowMode();
            } else {
                WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                // The entry at the current index is the page now shown.
                String historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()).getUrl();
                Log.e(TAG, "onBackPress : " + historyUrl);

                String RalsarexHome = NetWorkConfig.PRO_HOME_URL + "/";

                // Exit is offered only on the exact home URL with a trailing slash, for either
                // host; "home/?x=1" steps back instead.
                if (historyUrl.compareToIgnoreCase(RalsarexHome) == 0 ||
                        historyUrl.compareToIgnoreCase(NetWorkConfig.DEV_HOME_URL + "/") == 0) {
                    openExitAppDialog();
                } else {
                    // Steps one entry back in history.
                    webView.goBackOrForward(-1);
                }
            }
        } catch (NullPointerException e) {
            openExitAppDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e(TAG, " onActivityResult RC_SIGN_IN :  " + resultCode);

        switch (requestCode){
            // All three codes go to handleGoogleResult with the code and the current WebView.
            case 9001 :
            case 9002 :
            case 9003 :
                handleGoogleResult(GoogleSignIn.getSignedInAccountFromIntent(data), requestCode, webView);
                break;
            // Reloads only when the result carries reload=true; a null data intent is caught and
            // ignored.
            case 10 :
                try {
                    boolean result = data.getBooleanExtra("reload", false);
                    if (result) {
                        webView.reload();
                    }
                } catch (NullPointerException ignored) {
                }
                break;
            default:
                try {
                    // Any other code is treated as a file-chooser result: picker success passes
                    // the parsed URIs, capture success passes the photo file, and other cases pass
                    // null.
                    if (customWebChromeClient != null && requestCode == customWebChromeClient.requestCodeForPicker && resultCode == Activity.RESULT_OK) {
                        customWebChromeClient.mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                        customWebChromeClient.mFilePathCallback = null;
                    } else if (customWebChromeClient == null || customWebChromeClient.requestCodeForCapture != requestCode || resultCode != Activity.RESULT_OK) {
                        // Passing null tells the WebView the chooser ended without a file, letting
                        // it finish the pending request.
                        customWebChromeClient.mFilePathCallback.onReceiveValue(null);
                    } else {
                        customWebChromeClient.mFilePathCallback.onReceiveValue(new Uri[]{Uri.fromFile(customWebChromeClient.photoFile)});
                        customWebChromeClient.mFilePathCallback = null;
                    }
                } catch (NullPointerException ignored) {
                    // Even after a failure, a pending callback is answered with null and released.
                    if (customWebChromeClient.mFilePathCallback != null) {
                        customWebChromeClient.mFilePathCallback.onReceiveValue(null);
                        customWebChromeClient.mFilePathCallback = null;
                    }
                }
                break;
        }

        // Called after this class's handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Close App Dailog 생성
    private void openExitAppDialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        // With both flags off, only the OK and Cancel buttons close the dialog.
        dialog.cancelable(false);
        dialog.canceledOnTouchOutside(false);
        dialog.content(getString(R.string.back_exit_message));
        dialog.positiveText(getString(R.string.ok));
        dialog.positiveColor(getColor(R.color.black));
        dialog.negativeColor(getColor(R.color.black));
        dialog.negativeText(getString(R.string.cancel));
        dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                //라스트 로그인 정보 삭제
                SharedPreferences sharedPreferences = getSharedPreferences("RALSAREX_LIVE_USERINFO", Context.MODE_PRIVATE);
                // OK empties the stored user key and resets the login flags before exiting.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("UserKey", "");
                editor.putBoolean("IsLogin", false);
                editor.putBoolean("AutoLogin", false);
                editor.putBoolean("BlackUser", false);
                // commit writes synchronously, so the values are saved before finish runs.
                editor.commit();

                // Closes the floating live window so it does not outlive this activity.
                LiveActivity.FloatWindowClose();
                finish();
            }
        });
        dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        dialog.theme(Theme.LIGHT);
        dialog.show();
    }

    // 라이브로 이동
    private void MoveLive(){
        Bundle b = getIntent().getExtras();
        String host = "";
        if(b != null) {
            host = b.getString("Host");
        }

        // host is null when the extras lack "Host"; this check covers that case.
        if(host != null && host.compareToIgnoreCase("com.ralsarex") == 0) {
            String seq = b.getString("liveSeq");
            String type = b.getString("type");

            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("liveSeq", seq);
            intent.putExtra("type", type);
            intent.putExtra("Host", seq);
            intent.setData(Uri.parse("ralsarexLiveMain://" + host + "?liveSeq=" + seq + "&type=" + type));
            startActivity(intent);
        }
    }

    // 알림 모두 삭제
    public void notiClear(){
        // Removes every notification this app has posted.
        NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    public void onDestroy() {
        // Same teardown as rebuildWebView, plus removeAllViews, skipped when no view exists.
        if (webView != null) {
            container.removeView(webView);
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * onResume and onStart only defer to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
