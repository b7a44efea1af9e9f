/*
 * Calls the js_web bridge methods directly, as the page would, and checks their effects: started
 * intents, javascript: URLs loaded back into the WebView, Preferences values, push-token records
 * on the backend, the Google sign-in start and the review dialog. Many answers only appear after
 * queued work on the main looper runs, so the tests idle or use idleUntil before reading. The
 * file-clearing tests also check that the bridge acts only for the service's own pages.
 */
package com.ralsarex.webviewcommon;

import static com.ralsarex.webviewcommon.Page.bridge;
import static com.ralsarex.webviewcommon.Page.webOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralsarex.AppTest;
import com.ralsarex.R;
import com.ralsarex.activity.MainActivity;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.activity.WindowActivity;
import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.live.PopupCreateActivity;
import com.ralsarex.services.FcmHost;
import com.ralsarex.token.Preferences;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class CustomWebviewUtilTest extends AppTest {
    private static final String HOME = NetWorkConfig.PRO_HOME_URL;

    private MainActivity open() throws Exception {
        return launch(new Intent(app, MainActivity.class).putExtra("loading_url", HOME));
    }

    /**
     * Runs every task queued on the main looper. Bridge calls that answer the page show their
     * loadUrl only after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePageOpensPopupsWindowsTheBrowserAndTheShareSheet() throws Exception {
        CustomWebviewUtil.jsWeb page = bridge(webOf(open()));

        page.func_popup(HOME + "/notice", "공지");
        Intent popup = nextStarted();
        assertEquals(PopupCreateActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(HOME + "/notice", popup.getStringExtra("CALL_URL"));
        assertEquals("공지", popup.getStringExtra("TITLE_ACTIVITY"));

        // Each row pairs the window type that WindowActivity should receive with the URL it should
        // load, in the same order as the openers below.
        String[][] windows = {{"out", HOME + "/event"}, {"outNoHeader", HOME + "/short-forms/list"}, {"other", "https://news.example/a"}};
        Runnable[] opens = {() -> page.func_popup_url(windows[0][1]), () -> page.func_create_window(windows[1][1]),
                () -> page.func_link_open("other", windows[2][1], "뉴스")};
        for (int i = 0; i < opens.length; i++) {
            opens[i].run();
            Intent window = nextStarted();
            assertEquals(WindowActivity.class.getName(), window.getComponent().getClassName());
            assertEquals(windows[i][0], window.getStringExtra("type"));
            assertEquals(windows[i][1], window.getStringExtra("url"));
        }

        // openBrowser hands the URL to an outside browser with ACTION_VIEW rather than loading it
        // in the app.
        page.openBrowser("https://news.example/a");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/a", browser.getDataString());

        page.func_share(HOME + "/cars/9");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share sheet wraps an ACTION_SEND intent whose text is the shared URL.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(HOME + "/cars/9", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void thePageGetsItsScriptsCalledAndClosesItsScreen() throws Exception {
        MainActivity main = open();
        WebView web = webOf(main);
        CustomWebviewUtil.jsWeb page = bridge(web);

        page.func_keyboard_up("comment");
        idle();
        // The element id is put in double quotes inside a getElementById script that the WebView
        // runs as a javascript: URL.
        assertEquals("javascript:document.getElementById(\"comment\").focus();", shadowOf(web).getLastLoadedUrl());
        // the id stays one string in the script, whatever it holds
        page.func_keyboard_up("it's 100%");
        idle();
        // javascript: URLs are percent-decoded before they run. "it's 100%" therefore gets its %
        // written as %25, so the script reads 100% again, while the single quote is left alone
        // inside the double quotes.
        assertEquals("javascript:document.getElementById(\"it's 100%25\").focus();", shadowOf(web).getLastLoadedUrl());
        page.func_get_appversion();
        idle();
        // The app's version is returned by calling the page's jsSetAppVersion with it as a quoted
        // string.
        assertEquals("javascript:jsSetAppVersion('1.2.44')", shadowOf(web).getLastLoadedUrl());

        // A file where the WebView keeps its cookies, so its removal shows that clearing reached
        // the WebView's data folder.
        File stored = new File(app.getCacheDir().getParentFile(), "app_webview/Cookies");
        stored.getParentFile().mkdirs();
        Files.writeString(stored.toPath(), "x");
        // Points the WebView back at the service's home page, which func_clear_cache checks before
        // it clears anything.
        web.loadUrl(HOME); // (Robolectric's getUrl() is the last loadUrl, javascript: ones too)
        page.func_clear_cache();
        idle();
        assertFalse(stored.exists());
        // Once the clearing is done, the page is told through jsCashDeleteEnd.
        assertEquals("javascript:jsCashDeleteEnd()", shadowOf(web).getLastLoadedUrl());

        login("viewer-1");
        page.func_logout();
        Preferences preferences = Preferences.getInstance();
        for (String key : new String[]{Preferences.USER_KEY, Preferences.ACCESS_TOKEN, Preferences.REFRESH_TOKEN}) {
            // The default "?" makes the check tell an empty stored value apart from a missing key:
            // each key must hold "".
            assertEquals("", preferences.getValue(key, "?"));
        }

        page.func_popup_close();
        // func_popup_close finishes the activity showing the page, even the main one.
        assertTrue(main.isFinishing());
    }

    @Test
    public void pagesOfOtherSitesCannotClearTheAppsDataNorReadFilesFromFilePages() throws Exception {
        File stored = new File(app.getCacheDir().getParentFile(), "shared_prefs/kept.xml");
        stored.getParentFile().mkdirs();
        Files.writeString(stored.toPath(), "x");
        // A WindowActivity of type "other" shows a page outside the service's site.
        WebView web = webOf(launch(new Intent(app, WindowActivity.class).putExtra("type", "other").putExtra("url", "https://news.example/a")));
        bridge(web).func_clear_cache();
        idle();
        // The prefs file survives and no jsCashDeleteEnd is loaded, so the last URL is still the
        // outside page.
        assertTrue(stored.exists());
        assertEquals("https://news.example/a", shadowOf(web).getLastLoadedUrl());

        // File pages may not read other file: URLs or other origins.
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    @Config(shadows = FcmHost.class, instrumentedPackages = "com.google.firebase.messaging")
    public void pushChoiceAndDeviceGoToThePushServerWithTheToken() throws Exception {
        login("viewer-1");
        CustomWebviewUtil.jsWeb page = bridge(webOf(open()));
        Preferences preferences = Preferences.getInstance();
        // the start registers the device once for this user
        assertTrue(idleUntil(() -> preferences.getValue("SENT_PUSHTOKEN_USER", "").equals("viewer-1")));
        JsonArray tokens = backend.db.getAsJsonArray("pushTokens");
        assertEquals(1, tokens.size());

        page.func_push_setting("N");
        // The page's choice is stored locally before it is sent.
        assertEquals("N", preferences.getValue(Preferences.PUSH_AGREEMENT, ""));
        assertTrue(idleUntil(() -> tokens.size() == 2));
        JsonObject sent = tokens.get(1).getAsJsonObject();
        assertEquals("N", sent.get("agreement").getAsString());
        assertEquals(FcmHost.TOKEN, sent.get("deviceToken").getAsString());
        // The sent record pairs the agreement with the device token and the user key.
        assertEquals("viewer-1", sent.get("userKey").getAsString());

        page.func_put_device("77", "y");
        assertTrue(idleUntil(() -> tokens.size() == 3));
        // func_put_device upper-cases the agreement, so "y" is sent as "Y".
        assertEquals("Y", tokens.get(2).getAsJsonObject().get("agreement").getAsString());
    }

    @Test
    public void googleAccountIsAskedForAndSignedOutForThePage() throws Exception {
        MainActivity main = open();
        WebView web = webOf(main);
        CustomWebviewUtil.jsWeb page = bridge(web);

        page.func_google_connect();
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        // The sign-in activity is started for result with 9003, and its component matches the one
        // from the app-wide sign-in client's own intent.
        assertEquals(9003, signIn.requestCode);
        assertEquals(RalsarexApplication.mGoogleSignInClient.getSignInIntent().getComponent(), signIn.intent.getComponent());

        page.func_google_unconnect();
        // Sign-out ends asynchronously, and only then is the page told through
        // jsGooleAppClearAndroid('Y').
        assertTrue(idleUntil(() -> "javascript:jsGooleAppClearAndroid('Y')".equals(shadowOf(web).getLastLoadedUrl())));
    }

    @Test
    @Config(shadows = ReviewHost.class, instrumentedPackages = "com.google.android.play.core.review")
    public void reviewIsAskedForInTheAppOnceAMonthOrOnTheStorePage() throws Exception {
        CustomWebviewUtil.jsWeb page = bridge(webOf(open()));

        page.func_open_inAppReview(true);
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        // With true, the app first asks in a dialog with the review_message text.
        assertEquals(app.getString(R.string.review_message), ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Accepting the dialog opens the store page with ACTION_VIEW, and the URL ends in the
        // app's own package id.
        assertTrue(store.getDataString().endsWith("details?id=com.ralsarex"));

        // the page calls in on the bridge's own thread
        Thread bridgeThread = new Thread(() -> page.func_open_inAppReview(true));
        bridgeThread.start();
        bridgeThread.join();
        // A call from another thread still shows a new dialog, because the work is posted to the
        // main looper, which idleUntil runs.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing()));

        long now = System.currentTimeMillis();
        page.func_open_inAppReview(false);
        Preferences preferences = Preferences.getInstance();
        // With false, the next allowed time is stored once the in-app flow ends, so the test waits
        // for a non-zero value.
        assertTrue(idleUntil(() -> preferences.getValue(Preferences.IN_APP_REVIEW_A_MONTH, 0L) > 0));
        long next = preferences.getValue(Preferences.IN_APP_REVIEW_A_MONTH, 0L) - now;
        // The stored time is about 31 days ahead. 31 days is 2,678,400,000 ms, and the extra
        // 60,000 ms allows for the time the flow takes.
        assertTrue(next >= TimeUnit.DAYS.toMillis(31) && next < TimeUnit.DAYS.toMillis(31) + 60_000);
    }
}
