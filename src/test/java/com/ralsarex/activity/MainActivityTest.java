/*
 * Drives MainActivity under Robolectric through AppTest's launch helper and checks what its
 * WebView does. It covers which URL the loading_url extra ends up loading and when WebView
 * debugging is switched on. It follows how back presses walk from the comment layer through the
 * floating-player state and history to the exit dialog, and how a tray push travels through
 * IntroActivity and HomeActivity to a LiveActivity. It also checks how a Google sign-in result is
 * handed back to the page as a javascript: URL. Page.webOf and Page.bridge reach the activity's
 * WebView and its JavaScript bridge, while shadowOf(web) records the last URL loaded and the
 * goBack calls.
 */
package com.ralsarex.activity;

import static com.ralsarex.webviewcommon.Page.bridge;
import static com.ralsarex.webviewcommon.Page.webOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.ralsarex.AppTest;
import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.pages.home.HomeActivity;
import com.ralsarex.pages.live.LiveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

public class MainActivityTest extends AppTest {
    private static final String HOME = NetWorkConfig.PRO_HOME_URL;

    /**
     * Starts MainActivity with the page to show in the loading_url extra; a launch with no extra
     * is covered separately in the first test.
     */
    private MainActivity open(String url) throws Exception {
        return launch(new Intent(app, MainActivity.class).putExtra("loading_url", url));
    }

    @Test
    public void loadsServicePagesAndSendsOtherHostsToTheFallback() throws Exception {
        // A URL under the service home is loaded unchanged and gets a bridge attached, so the page
        // can call into the app.
        WebView web = webOf(open(HOME + "/event?id=3"));
        assertEquals(HOME + "/event?id=3", shadowOf(web).getLastLoadedUrl());
        assertTrue(bridge(web) != null);

        // A host outside the service is not loaded; the shell falls back to the server root built
        // by NetWorkConfig.server, with a trailing slash.
        web = webOf(open("https://elsewhere.example/page"));
        assertEquals(NetWorkConfig.server("https://www.carshop.example") + "/", shadowOf(web).getLastLoadedUrl());

        // started without a page: the home
        web = webOf(launch(new Intent(app, MainActivity.class)));
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
    }

    /** Robolectric's WebView drops setWebContentsDebuggingEnabled: this one keeps it. */
    @Implements(WebView.class)
    public static class ShadowDebugWebView extends ShadowWebView {
        /**
         * Static, so it outlives each activity: the test resets it before asserting that nothing
         * switched it on.
         */
        static boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = ShadowDebugWebView.class)
    public void pagesCanBeInspectedOnlyInADebuggableBuild() throws Exception {
        ShadowDebugWebView.debugging = false;
        // Clearing FLAG_DEBUGGABLE on the application's ApplicationInfo makes the next launch see
        // a non-debuggable build; setting it again below flips the expected outcome.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        open(HOME);
        assertFalse(ShadowDebugWebView.debugging);

        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        open(HOME);
        assertTrue(ShadowDebugWebView.debugging);
    }

    @Test
    public void backClosesTheLayerKeepsTheFloatingPlayerGoesBackThenAsksToExit() throws Exception {
        MainActivity main = open(HOME);
        ShadowWebView page = shadowOf(webOf(main));
        // Two history entries let exactly one goBack happen before the exit dialog is all that is
        // left.
        page.pushEntryToHistory(HOME + "/");
        page.pushEntryToHistory(HOME + "/cars");

        bridge(webOf(main)).func_layer_state(true);
        // Idles the main looper so any work the bridge call queued runs before the first back
        // press checks the layer state.
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        assertEquals("javascript:onCloseCommentLayer()", page.getLastLoadedUrl());

        // With the floating player on, back neither goes back in history nor opens a dialog, so
        // the goBack count stays at 0.
        RalsarexApplication.getInstance().SetFloatState(true);
        main.onBackPressed();
        assertEquals(0, page.getGoBackInvocations());

        RalsarexApplication.getInstance().SetFloatState(false);
        main.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        // Going back comes before exiting: no dialog appears while there was history to go back
        // to.
        assertTrue(ShadowDialog.getLatestDialog() == null);

        // Stores a logged-in user so the exit dialog's positive button has something to clear: it
        // blanks UserKey to an empty string, sets IsLogin false and finishes the activity.
        SharedPreferences user = app.getSharedPreferences("RALSAREX_LIVE_USERINFO", 0);
        user.edit().putString("UserKey", "viewer-1").putBoolean("IsLogin", true).commit();
        main.onBackPressed();
        MaterialDialog exit = (MaterialDialog) ShadowDialog.getLatestDialog();
        exit.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("", user.getString("UserKey", null));
        assertFalse(user.getBoolean("IsLogin", true));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aLivePushFromTheTrayOpensItsBroadcast() throws Exception {
        // the push's data keys arrive as extras of the launcher activity
        Intent tray = new Intent(app, IntroActivity.class)
                .putExtra("Host", "com.ralsarex").putExtra("liveSeq", "101").putExtra("type", "0");
        // Granting the notification permission up front lets the permission-check screen pass
        // straight on to MainActivity.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(IntroActivity.class, tray).setup();
        launch(nextStarted()); // the permission check

        // Each started intent is launched in turn so the chain can be followed: MainActivity, then
        // HomeActivity, which starts LiveActivity with the push's liveSeq and type copied over as
        // extras.
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        launch(main);
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        launch(home);
        Intent live = nextStarted();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("101", live.getStringExtra("liveSeq"));
        assertEquals("0", live.getStringExtra("type"));
    }

    @Test
    public void googleSignInResultReachesThePage() throws Exception {
        MainActivity main = open(HOME);
        WebView web = webOf(main);

        bridge(web).func_google_login();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // The sign-in screen is started for a result with request code 9001, and the result
        // delivered below must carry the same code to reach the handler.
        assertEquals(9001, asked.requestCode);
        Intent signIn = asked.intent;
        // Builds a signed-in account directly, with email, name, photo URL and ID token, and
        // returns it in the extras a sign-in result intent carries.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("id-1", "id-token-1", "kim@example.com", "Kim",
                "K", "Kim", Uri.parse("https://img.example/kim.png"), 0L, "kim", Collections.emptySet());
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        // The four values reach the page in the order email, name, photo URL, ID token, each
        // single-quoted.
        assertEquals("javascript:jsGooleAppConfirm('kim@example.com' , 'Kim' , 'https://img.example/kim.png', 'id-token-1')",
                shadowOf(web).getLastLoadedUrl());

        // cancelled: no account
        bridge(web).func_google_sign_up();
        signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancelled result carries no data, so every one of the four arguments becomes an empty
        // string.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:jsGooleAppConfirm('' , '' , '', '')", shadowOf(web).getLastLoadedUrl());
    }
}
