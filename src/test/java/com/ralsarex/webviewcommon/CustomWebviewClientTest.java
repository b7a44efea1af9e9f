/*
 * Drives MainActivity's WebViewClient directly: navigations go through shouldOverrideUrlLoading
 * via Page.navigate, a finished login page goes through onPageFinished, and a renderer crash goes
 * through onRenderProcessGone. The tests then check the activities started, the tokens stored in
 * Preferences and the requests and push-token records seen by the backend. The class-level FcmHost
 * shadow gives every test a device token, so the app registers it at start.
 */
package com.ralsarex.webviewcommon;

import static com.ralsarex.webviewcommon.Page.navigate;
import static com.ralsarex.webviewcommon.Page.webOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralsarex.AppTest;
import com.ralsarex.activity.MainActivity;
import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.pages.home.HomeActivity;
import com.ralsarex.pages.live.LiveActivity;
import com.ralsarex.services.FcmHost;
import com.ralsarex.token.Preferences;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Applies to every test here, so MainActivity's start always registers FcmHost.TOKEN, which the
 * login test counts as the first record.
 */
@Config(shadows = FcmHost.class, instrumentedPackages = "com.google.firebase.messaging")
public class CustomWebviewClientTest extends AppTest {
    private static final String HOME = NetWorkConfig.PRO_HOME_URL;

    private MainActivity open(String url) throws Exception {
        return launch(new Intent(app, MainActivity.class).putExtra("loading_url", url));
    }

    @Test
    public void linksOfOtherSchemesOpenTheirScreensOrApps() throws Exception {
        WebView web = webOf(open(HOME));

        // A tel: link is taken over (true) and becomes a dial screen for the same number, not a
        // call.
        assertTrue(navigate(web, "tel:0212345678"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());

        assertTrue(navigate(web, "intent://main#Intent;scheme=ralsarexLiveMain;end"));
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        assertTrue(navigate(web, "intent://com.ralsarex?liveSeq=101&type=1#Intent;scheme=ralsarexPlay;end"));
        Intent live = nextStarted();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        // The query of a ralsarexPlay link becomes string extras, so liveSeq=101&type=1 gives
        // "101" and "1".
        assertEquals("101", live.getStringExtra("liveSeq"));
        assertEquals("1", live.getStringExtra("type"));

        // the messenger app is missing: its store page; installed: the app itself
        String channel = "intent://plusfriend/friend#Intent;scheme=kakaoplus;package=com.example.messenger;end";
        assertTrue(navigate(web, channel));
        // When no activity of the named package resolves, the client opens that package's store
        // page instead, built from the package id.
        assertEquals("market://details?id=com.example.messenger", nextStarted().getDataString());
        installActivity(new ComponentName("com.example.messenger", "com.example.messenger.Main"),
                Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        assertTrue(navigate(web, channel));
        Intent messenger = nextStarted();
        assertEquals("kakaoplus", messenger.getScheme());
        // Once the package's launcher activity exists, the parsed intent is started with its own
        // scheme and package.
        assertEquals("com.example.messenger", messenger.getPackage());

        // A page of the service's own site returns false, so the WebView loads it itself.
        assertFalse(navigate(web, HOME + "/cars"));
    }

    @Test
    public void webLoginStoresTheTokensFetchesTheUserKeyAndSendsThePushToken() throws Exception {
        WebView web = webOf(open(HOME + "/login"));
        // the login page leaves the tokens as cookies of the service's host; this access token has expired
        CookieManager.getInstance().setCookie(HOME, "_CACT=expired-token");
        CookieManager.getInstance().setCookie(HOME, "_CRFT=refresh-viewer-1");
        // onPageFinished on the login page is where the host's cookies are copied into
        // Preferences.
        shadowOf(web).getWebViewClient().onPageFinished(web, HOME + "/login");
        Preferences preferences = Preferences.getInstance();
        assertEquals("expired-token", preferences.getValue(Preferences.ACCESS_TOKEN, ""));
        assertEquals("refresh-viewer-1", preferences.getValue(Preferences.REFRESH_TOKEN, ""));

        // The success page still loads in the WebView; only the user-key fetch starts from it.
        assertFalse(navigate(web, HOME + "/loginSuccess"));
        // 401, refresh, then the user key
        assertTrue(idleUntil(() -> preferences.getValue(Preferences.USER_KEY, "").equals("viewer-1")));
        assertTrue(backend.requests.stream().anyMatch(r -> r.startsWith("POST /oauth/token")));
        // whoAmI is asked twice: once with the expired token, which gets a 401, and once more
        // after the refresh.
        assertEquals(2, backend.requests.stream().filter(r -> r.equals("GET /user/whoAmI")).count());

        // the guest's token went at the start; now it goes again with the user key
        JsonArray tokens = backend.db.getAsJsonArray("pushTokens");
        assertTrue(idleUntil(() -> tokens.size() == 2));
        JsonObject sent = tokens.get(1).getAsJsonObject();
        assertEquals("viewer-1", sent.get("userKey").getAsString());
        assertEquals(FcmHost.TOKEN, sent.get("deviceToken").getAsString());
        // Now that a user is known, the same device token goes out as a PUT carrying the user key,
        // where the start sent a POST without one.
        assertEquals("PUT", sent.get("method").getAsString());
    }

    @Test
    public void aDeadRendererGivesANewWebViewOnTheSameUrl() throws Exception {
        MainActivity main = open(HOME + "/cars");
        WebView dead = webOf(main);
        // Returning true reports the crash as handled, so the app is not killed along with the
        // renderer.
        assertTrue(shadowOf(dead).getWebViewClient().onRenderProcessGone(dead, null));

        WebView fresh = webOf(main);
        assertNotSame(dead, fresh);
        assertTrue(shadowOf(dead).wasDestroyCalled());
        // The replacement WebView reloads the dead one's URL, /cars here rather than the start
        // page.
        assertEquals(HOME + "/cars", shadowOf(fresh).getLastLoadedUrl());
        // The new WebView gets the js_web bridge again, or the page would lose its calls into the
        // app.
        assertTrue(Page.bridge(fresh) != null);
        assertFalse(main.isFinishing());
    }
}
