package com.ralsarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.ralsarex.AppTest;
import com.ralsarex.R;
import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.webviewcommon.CustomWebviewUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class IntroActivityTest extends AppTest {

    /** Opens the app from its launcher; the notification permission is granted. */
    private IntroActivity open(String serverVersion, String force) throws Exception {
        // These are the fields the intro reads from GET /app. The force flag is a string, "true"
        // or "false".
        backend.db.getAsJsonObject("app").addProperty("version", serverVersion);
        backend.db.getAsJsonObject("app").addProperty("currentAppForceUpdate", force);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Even with the permission granted, the first activity started is TedPermission's, and it
        // is launched here so the intro's flow goes on.
        Intent ask = nextStarted();
        assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        launch(ask);
        return intro;
    }

    private static MaterialDialog updateDialog() {
        // The dialog only appears after the backend's answer reaches the main looper, so this
        // waits up to 10 s for it.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void sameVersionOpensTheHomePageWithTheBridge() throws Exception {
        open("1.2.44", "false");
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(NetWorkConfig.PRO_HOME_URL, main.getStringExtra("loading_url"));
        assertTrue(backend.requests.contains("GET /app?os=android&serviceNm=ralsarex"));

        MainActivity activity = launch(main);
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        // The intent carries PRO_HOME_URL, yet the view loads the backend's own URL, the address
        // AppTest's server setting points at.
        assertEquals(backend.url(), shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("js_web") instanceof CustomWebviewUtil.jsWeb);
    }

    @Test
    public void newerForcedVersionOffersOnlyTheUpdate() throws Exception {
        IntroActivity intro = open("1.3.0", "true");
        MaterialDialog dialog = updateDialog();
        // A forced update hides the negative button, leaving only the update action.
        assertEquals(View.GONE, dialog.getActionButton(DialogAction.NEGATIVE).getVisibility());
        assertTrue(dialog.getContentView().getText().toString().contains("1.3.0"));

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = nextStarted();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("play.google.com"));
        // After sending the user to the store, the intro finishes instead of going on to
        // MainActivity.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void newerOptionalVersionCanBeLeftForLater() throws Exception {
        open("1.2.45", "false");
        MaterialDialog dialog = updateDialog();
        // An optional update's negative button reads btn_later, and pressing it continues to
        // MainActivity.
        assertEquals(app.getString(R.string.btn_later), dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());

        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
