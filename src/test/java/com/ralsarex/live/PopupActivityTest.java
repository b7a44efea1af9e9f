/*
 * Tests PopupActivity, the WebView popup started with LOAD_METHOD, LOAD_PAGE, CALL_URL, POST_DATA
 * and TITLE_ACTIVITY extras. It checks which page the popup loads and whether by GET or POST. It
 * checks what the popup's WebViewClient does with login success, home URLs, tel and intent links,
 * and certificate errors, and how close, back and Google sign-in behave. The client is taken from
 * the WebView's shadow and called directly. Results are read from the next started intent, the
 * test backend's request log and database, Preferences, and the shared RalsarexApplication state.
 */
package com.ralsarex.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ralsarex.webviewcommon.Page.request;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ralsarex.AppTest;
import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.pages.home.HomeActivity;
import com.ralsarex.pages.live.LiveActivity;
import com.ralsarex.services.FcmHost;
import com.ralsarex.token.Preferences;
import com.ralsarex.webviewcommon.CustomWebviewUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;


/**
 * The posting shadow is installed for every test in the class, since any popup may load its page
 * by POST.
 */
@Config(shadows = PopupActivityTest.ShadowPostingWebView.class)
public class PopupActivityTest extends AppTest {

    /** Robolectric's WebView keeps no record of postUrl: this one does. */
    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        /**
         * Last URL and body handed to postUrl; both stay null if postUrl was never called.
         */
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    /** The login popup, as DialogAlert (type 2) opens it. */
    private static Intent loginIntent() {
        // LOAD_METHOD 1 with LOAD_PAGE 1 loads the login page by GET, as the first test checks,
        // and the title fills tvPopupTitle.
        Intent intent = new Intent(RalsarexApplication.getInstance(), PopupActivity.class);
        intent.putExtra("LOAD_METHOD", 1);
        intent.putExtra("LOAD_PAGE", 1);
        intent.putExtra("PREV_ACTIVITY", 6);
        intent.putExtra("TITLE_ACTIVITY", "로그인");
        return intent;
    }

    /**
     * setup takes the popup through onCreate to the resumed state, so its page is already loading
     * when this returns.
     */
    private static PopupActivity open(Intent intent) {
        return Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.wvPopup);
    }

    /**
     * The activity's own WebViewClient, so tests can feed it URLs and errors without a real page
     * load.
     */
    private static WebViewClient client(Activity activity) {
        return shadowOf(web(activity)).getWebViewClient();
    }

    @Test
    public void opensThePageLoadPagePicksByGetOrByPost() {
        PopupActivity login = open(loginIntent());
        // The login page gets the GA_type=Real query, and the js_web bridge object is attached.
        assertEquals(NetWorkConfig.CARSITE_CID_URL + "/login?GA_type=Real", shadowOf(web(login)).getLastLoadedUrl());
        assertEquals("로그인", ((TextView) login.findViewById(R.id.tvPopupTitle)).getText().toString());
        assertTrue(shadowOf(web(login)).getJavascriptInterface("js_web") instanceof CustomWebviewUtil.jsWeb);

        // HomeActivity's terms page: LOAD_PAGE 0 is CALL_URL, and no title means no title bar
        Intent terms = new Intent(app, PopupActivity.class);
        terms.putExtra("CALL_URL", backend.url() + "/policy/service");
        PopupActivity page = open(terms);
        assertEquals(backend.url() + "/policy/service", shadowOf(web(page)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.llTitleBar).getVisibility());

        // LiveActivity's product list: POST of POST_DATA
        Intent cars = new Intent(app, PopupActivity.class);
        // LOAD_METHOD 2 sends POST_DATA to the page chosen by LOAD_PAGE 2, so the URL and body
        // show up in the posting shadow and not as a loaded URL.
        cars.putExtra("LOAD_METHOD", 2);
        cars.putExtra("LOAD_PAGE", 2);
        cars.putExtra("POST_DATA", "initType=LIVE&liveSeq=101");
        cars.putExtra("TITLE_ACTIVITY", "방송 판매상품");
        ShadowPostingWebView posted = Shadow.extract(web(open(cars)));
        assertEquals(NetWorkConfig.CARSITE_URL + "/api/lcCarList", posted.postedUrl);
        assertArrayEquals("initType=LIVE&liveSeq=101".getBytes(), posted.postedData);
    }

    /**
     * The FcmHost shadow, with the Firebase messaging package instrumented, supplies the device
     * push token FcmHost.TOKEN that the popup registers.
     */
    @Test
    @Config(shadows = FcmHost.class, instrumentedPackages = "com.google.firebase.messaging")
    public void loginSuccessFetchesTheUserKeyRefreshingAStaleTokenAndSendsThePushToken() {
        PopupActivity popup = open(loginIntent());
        // opening registers this device's push token (pushPutDevice), as a guest
        assertTrue(idleUntil(() -> backend.db.getAsJsonArray("pushTokens").size() == 1));
        assertEquals(FcmHost.TOKEN, backend.db.getAsJsonArray("pushTokens").get(0).getAsJsonObject().get("deviceToken").getAsString());
        // the login page left its token cookies under the site; the access token has run out
        CookieManager.getInstance().setCookie(NetWorkConfig.CARSITE_URL, "_CACT=access-expired");
        CookieManager.getInstance().setCookie(NetWorkConfig.CARSITE_URL, "_CRFT=refresh-viewer-1");

        // Navigating to /loginSuccess starts the user-key lookup, which reads the token cookies
        // set above.
        client(popup).shouldOverrideUrlLoading(web(popup), request(NetWorkConfig.CARSITE_CID_URL + "/loginSuccess"));

        Preferences preferences = Preferences.getInstance();
        assertTrue(idleUntil(() -> "viewer-1".equals(preferences.getValue(Preferences.USER_KEY, ""))));
        // Three calls: whoAmI fails on the expired access token, the refresh token is exchanged at
        // /oauth/token, and whoAmI runs again; the next line pins the first whoAmI before the
        // refresh.
        assertEquals(3, backend.requests.stream().filter(r -> r.startsWith("GET /user/whoAmI") || r.startsWith("POST /oauth/token")).count());
        assertTrue(backend.requests.indexOf("GET /user/whoAmI") < backend.requests.indexOf("POST /oauth/token?grant_type=refresh_token&refresh_token=refresh-viewer-1"));
        // then the token follows with the user key
        assertTrue(idleUntil(() -> backend.db.getAsJsonArray("pushTokens").toString().contains("\"userKey\":\"viewer-1\"")));
    }

    @Test
    public void homeUrlsCloseIt() {
        PopupActivity popup = open(loginIntent());
        // Only the site root ends the popup; an API path under the same host leaves it open.
        client(popup).onPageStarted(web(popup), NetWorkConfig.CARSITE_URL + "/api/lcCarList", null);
        assertFalse(popup.isFinishing());
        client(popup).onPageStarted(web(popup), NetWorkConfig.CARSITE_URL + "/", null);
        assertTrue(popup.isFinishing());

        // A fresh popup is needed because the first is already finishing; the root with an
        // appLoginCheckID query closes this one too.
        PopupActivity again = open(loginIntent());
        client(again).onPageStarted(web(again), NetWorkConfig.CARSITE_URL + "/?appLoginCheckID=viewer-1", null);
        assertTrue(again.isFinishing());
    }

    @Test
    public void telAndIntentLinksRouteAsInTheMainShell() {
        PopupActivity popup = open(loginIntent());
        WebViewClient client = client(popup);

        // A tel link is consumed and turned into ACTION_DIAL with the number unchanged.
        assertTrue(client.shouldOverrideUrlLoading(web(popup), request("tel:0212345678")));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());

        // The app's own intent schemes map to its screens: ralsarexLiveMain to HomeActivity, and
        // ralsarexPlay to LiveActivity with liveSeq and type taken from the query.
        assertTrue(client.shouldOverrideUrlLoading(web(popup), request("intent://main#Intent;scheme=ralsarexLiveMain;end")));
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        assertTrue(client.shouldOverrideUrlLoading(web(popup), request("intent://play?liveSeq=101&type=LIVE#Intent;scheme=ralsarexPlay;end")));
        Intent live = nextStarted();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("101", live.getStringExtra("liveSeq"));
        assertEquals("LIVE", live.getStringExtra("type"));

        // the messenger is not installed: its store page opens
        assertTrue(client.shouldOverrideUrlLoading(web(popup), request("intent://plusfriend/home#Intent;scheme=kakaoplus;package=com.example.messenger;end")));
        // The store URL is built from the intent's package field.
        assertEquals("market://details?id=com.example.messenger", nextStarted().getDataString());

        // installed: the link goes to it as a browsable intent
        installActivity(new ComponentName("com.example.messenger", "com.example.messenger.Home"),
                Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        assertTrue(client.shouldOverrideUrlLoading(web(popup), request("intent://plusfriend/home#Intent;scheme=kakaoplus;package=com.example.messenger;end")));
        Intent messenger = nextStarted();
        // The intent: URI is rebuilt as a link in the scheme its scheme field names, keeping host
        // and path, and it carries CATEGORY_BROWSABLE.
        assertEquals("kakaoplus://plusfriend/home", messenger.getDataString());
        assertTrue(messenger.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void aBadCertificateStopsThePageEvenIfTheUserTapsContinue() {
        PopupActivity popup = open(loginIntent());
        // A handler made through the shadow API records whether cancel or proceed was called.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        client(popup).onReceivedSslError(web(popup), handler, null);
        // Tapping the dialog's positive button still ends in cancel and never in proceed; idling
        // runs anything the click queued before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(handler).wasCancelCalled());
        assertFalse(shadowOf(handler).wasProceedCalled());
    }

    @Test
    public void closeButtonReturnsItsResultAndClearsThePopupFlag() {
        // Set beforehand so the close click can be seen clearing the shared popup flag.
        RalsarexApplication.getInstance().g_bIsPopupOn = true;
        PopupActivity popup = open(loginIntent());
        popup.findViewById(R.id.ivPopupClose).performClick();

        assertTrue(popup.isFinishing());
        // Closing finishes with RESULT_OK and a result extra of Close Popup for the activity that
        // started the popup.
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        assertEquals("Close Popup", shadowOf(popup).getResultIntent().getStringExtra("result"));
        assertFalse(RalsarexApplication.getInstance().g_bIsPopupOn);
    }

    @Test
    public void backClosesTheLayerThenReturnsToTheFloatingPlayerOrFinishes() {
        PopupActivity popup = open(loginIntent());
        ((CustomWebviewUtil.jsWeb) shadowOf(web(popup)).getJavascriptInterface("js_web")).func_layer_state(true);
        shadowOf(Looper.getMainLooper()).idle();

        popup.onBackPressed();
        assertEquals("javascript:onCloseCommentLayer()", shadowOf(web(popup)).getLastLoadedUrl());
        assertFalse(popup.isFinishing());

        // With the floating player on, back leaves the popup open; with it off, the next back
        // finishes it.
        RalsarexApplication.getInstance().SetFloatState(true);
        popup.onBackPressed();
        assertFalse(popup.isFinishing());

        RalsarexApplication.getInstance().SetFloatState(false);
        popup.onBackPressed();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void googleSignInResultReachesThePage() {
        PopupActivity popup = open(loginIntent());
        ((CustomWebviewUtil.jsWeb) shadowOf(web(popup)).getJavascriptInterface("js_web")).func_google_login();
        Intent signIn = shadowOf(popup).getNextStartedActivityForResult().intent;

        Intent data = new Intent();
        // An account built from an Account object carries just the email here, so only the start
        // of the javascript call is asserted.
        data.putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(new Account("viewer@example.invalid", "com.google")));
        shadowOf(popup).receiveResult(signIn, Activity.RESULT_OK, data);

        assertTrue(shadowOf(web(popup)).getLastLoadedUrl().startsWith("javascript:jsGooleAppConfirm('viewer@example.invalid'"));
    }
}
