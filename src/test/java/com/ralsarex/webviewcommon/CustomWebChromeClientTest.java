/*
 * Drives MainActivity's WebChromeClient directly, because pages can't run under Robolectric.
 * window.open is imitated with a WebViewTransport message, and the popup activity's result is
 * handed back to the opener by hand. Alert and confirm are answered through the MaterialDialog
 * buttons, and file inputs are followed through the permission check, the gallery or camera
 * activity and the result that reaches the page's callback. Results never route themselves here:
 * each test calls receiveResult with the started intent.
 */
package com.ralsarex.webviewcommon;

import static com.ralsarex.webviewcommon.Page.bridge;
import static com.ralsarex.webviewcommon.Page.navigate;
import static com.ralsarex.webviewcommon.Page.webOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.ralsarex.AppTest;
import com.ralsarex.R;
import com.ralsarex.activity.CreateWebViewActivity;
import com.ralsarex.activity.MainActivity;
import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.services.FcmHost;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomWebChromeClientTest extends AppTest {
    private static final String HOME = NetWorkConfig.PRO_HOME_URL;

    private MainActivity open() throws Exception {
        // Every test starts on the service's home page, passed in through the loading_url extra.
        return launch(new Intent(app, MainActivity.class).putExtra("loading_url", HOME));
    }

    /** The page's window.open(url): the new window's first navigation goes to url. */
    private static ShadowActivity.IntentForResult windowOpen(MainActivity main, String url) {
        WebView web = webOf(main);
        // The transport is built the way WebView builds it for window.open. onCreateWindow must
        // put the new window's WebView into it and send the message.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        Message created = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // Returning true means the client accepted the new window. After that,
        // transport.getWebView() holds the WebView it created.
        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, created));
        // The new window's first navigation is reported as not overridden, yet it starts an
        // activity for result, which this helper returns to the caller.
        assertFalse(navigate(transport.getWebView(), url));
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    @Config(shadows = FcmHost.class, instrumentedPackages = "com.google.firebase.messaging")
    public void windowOpenShowsThePopupWhoseBackAndCloseAnswerTheOpener() throws Exception {
        MainActivity main = open();
        JsonArray tokens = backend.db.getAsJsonArray("pushTokens");
        // The FcmHost shadow lets getToken succeed, so opening the app records one push token
        // before any popup exists.
        assertTrue(idleUntil(() -> tokens.size() == 1));
        ShadowActivity.IntentForResult asked = windowOpen(main, HOME + "/login?showTitlebar=true");
        // The popup is started for result with this fixed request code, so the opener can tell its
        // answer apart from other activity results.
        assertEquals(10, asked.requestCode);
        assertEquals(HOME + "/login?showTitlebar=true", asked.intent.getStringExtra("CALL_URL"));

        CreateWebViewActivity popup = launch(asked.intent);
        assertTrue(idleUntil(() -> tokens.size() == 2)); // the popup registers the (guest's) device too
        WebView window = webOf(popup);
        assertEquals(HOME + "/login?showTitlebar=true", shadowOf(window).getLastLoadedUrl());
        // The showTitlebar=true query shows the title bar. The /terms popup further down has no
        // such query and hides it.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.title_bar).getVisibility());

        // the page asks its opener to reload; back closes the popup with that answer
        bridge(window).func_reload_state(true);
        popup.onBackPressed();
        // Back closes the popup only after queued work runs, so the test idles until it is
        // finishing.
        assertTrue(idleUntil(popup::isFinishing));
        // Robolectric does not deliver the popup's result to the opener, so the test passes the
        // popup's result code and intent to MainActivity itself.
        shadowOf(main).receiveResult(asked.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        // The popup's answer from func_reload_state(true) makes the opener reload its WebView
        // exactly once.
        assertEquals(1, shadowOf(webOf(main)).getReloadInvocations());

        popup = launch(windowOpen(main, HOME + "/terms").intent);
        assertEquals(View.GONE, popup.findViewById(R.id.title_bar).getVisibility());
        // The close button finishes the popup right away, with no idling needed, unlike the back
        // press above.
        popup.findViewById(R.id.ll_close).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void alertAndConfirmAskTheUserAndAnswerThePage() throws Exception {
        MainActivity main = open();
        WebChromeClient chrome = shadowOf(webOf(main)).getWebChromeClient();
        List<Boolean> answers = new ArrayList<>();
        // Stands in for the WebView's side of a JsResult: each confirm() from the dialog is
        // recorded as a Boolean answer.
        JsResult.ResultReceiver page = result -> answers.add(result.getResult());

        // Returning true tells the WebView that the app shows the alert itself and will answer the
        // JsResult.
        assertTrue(chrome.onJsAlert(webOf(main), HOME, "저장되었습니다", new JsResult(page)));
        MaterialDialog alert = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("저장되었습니다", alert.getContentView().getText().toString());
        // An alert has only an OK button, so the negative button is hidden.
        assertEquals(View.GONE, alert.getActionButton(DialogAction.NEGATIVE).getVisibility());
        alert.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(List.of(true), answers);

        // (Robolectric's JsResult only records a cancel)
        JsResult asked = new JsResult(page);
        assertTrue(chrome.onJsConfirm(webOf(main), HOME, "삭제할까요?", asked));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("삭제할까요?", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        // Tapping the negative button of the confirm dialog cancels the JsResult, which the page
        // sees as false.
        assertTrue(shadowOf(asked).wasCancelled());
    }

    /**
     * A file input that accepts images. The capture flag chooses the camera path over the picker,
     * and the remaining fields are unused by the client.
     */
    private static WebChromeClient.FileChooserParams input(boolean capture) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    @Config(shadows = PickerResultHost.class)
    public void fileInputGetsThePickedImageOrTheCameraPhoto() throws Exception {
        // Both permissions are granted up front, so the permission check finishes without asking.
        // Installing an activity for ACTION_IMAGE_CAPTURE gives the camera intent somewhere to
        // resolve.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        installActivity(new ComponentName("com.example.camera", "com.example.camera.Capture"),
                MediaStore.ACTION_IMAGE_CAPTURE, Intent.CATEGORY_DEFAULT);

        MainActivity main = open();
        WebChromeClient chrome = shadowOf(webOf(main)).getWebChromeClient();
        List<Uri[]> given = new ArrayList<>();

        assertTrue(chrome.onShowFileChooser(webOf(main), given::add, input(false)));
        launch(nextStarted()); // the permission check
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The picker is started for result with 8888 and the camera below with 9999, so the
        // activity can tell the two answers apart.
        assertEquals(8888, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        // The picked item's URI reaches the page's callback as a one-element array.
        assertArrayEquals(new Uri[]{image}, given.get(0));

        assertTrue(chrome.onShowFileChooser(webOf(main), given::add, input(true)));
        launch(nextStarted());
        ShadowActivity.IntentForResult shot = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(9999, shot.requestCode);
        // The camera is told to write into a file shared through the app's FileProvider,
        // identified by its content authority.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.ralsarex.fileprovider", output.getAuthority());
        // The camera returns RESULT_OK with no data, so the client must answer from the file it
        // prepared itself.
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // the page gets the file the camera wrote to
        assertEquals(1, given.get(1).length);
        assertEquals("file", given.get(1)[0].getScheme());
        // The page gets a file: URI for the same file the content URI named. Matching last path
        // segments shows it is the same file name.
        assertEquals(output.getLastPathSegment(), given.get(1)[0].getLastPathSegment());
    }

    @Test
    public void cameraInputIsAnsweredWithNothingWithoutACameraAppOrAFileForThePhoto() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = open();
        WebChromeClient chrome = shadowOf(webOf(main)).getWebChromeClient();
        List<Uri[]> given = new ArrayList<>();

        assertTrue(chrome.onShowFileChooser(webOf(main), given::add, input(true)));
        launch(nextStarted()); // the permission check
        // Without a camera app the callback is still called once, with null, so the page's input
        // is released instead of left waiting.
        assertEquals(1, given.size());
        assertEquals(null, given.get(0));

        // a camera app, but the photo's file can't be made: its folder's place is taken by a file
        installActivity(new ComponentName("com.example.camera", "com.example.camera.Capture"),
                MediaStore.ACTION_IMAGE_CAPTURE, Intent.CATEGORY_DEFAULT);
        File pictures = main.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Deleting the pictures folder and creating a plain file in its place makes creating the
        // photo file fail.
        pictures.delete();
        pictures.createNewFile();
        assertTrue(chrome.onShowFileChooser(webOf(main), given::add, input(true)));
        launch(nextStarted());
        assertEquals(2, given.size());
        // A second null answer, and no camera start, shows that the file failure is handled the
        // same way as a missing camera.
        assertEquals(null, given.get(1));
    }
}
