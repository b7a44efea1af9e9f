package com.ralsarex.live;

import static com.ralsarex.webviewcommon.Page.request;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsarex.AppTest;
import com.ralsarex.R;
import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.webviewcommon.CustomWebviewUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PopupCreateActivityTest extends AppTest {
    /**
     * The link the page passes to func_popup; later tests also use it as a site page that
     * shouldOverrideUrlLoading must keep inside the popup.
     */
    private static final String CAR_PAGE = NetWorkConfig.CARLIVE_URL + "/car/S101";

    /** The page of a PopupActivity calls js_web.func_popup(link, title): the popup it opens. */
    private PopupCreateActivity openFromPage() throws Exception {
        // The opener is a PopupActivity on the car list API; the js_web interface found on its
        // WebView is the one a page script would call.
        Intent intent = new Intent(app, PopupActivity.class);
        intent.putExtra("CALL_URL", NetWorkConfig.CARSITE_URL + "/api/lcCarList");
        intent.putExtra("TITLE_ACTIVITY", "방송 판매상품");
        PopupActivity page = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
        WebView pageWeb = page.findViewById(R.id.wvPopup);
        ((CustomWebviewUtil.jsWeb) shadowOf(pageWeb).getJavascriptInterface("js_web")).func_popup(CAR_PAGE, "차량 상세");
        // func_popup only starts an Intent; the popup under test is the activity launched from
        // that Intent, so it carries the extras the bridge put there.
        Intent started = nextStarted();
        assertEquals(PopupCreateActivity.class.getName(), started.getComponent().getClassName());
        return launch(started);
    }

    /**
     * Both PopupActivity and PopupCreateActivity keep their WebView under the wvPopup id.
     */
    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.wvPopup);
    }

    /** The message the WebView hands to onCreateWindow: the new window's WebView goes on its transport. */
    private static Message windowMessage(WebView opener) {
        // Message.obtain needs a target Handler, here one on the main looper; the WebViewTransport
        // in obj is an inner class of WebView, so it is created through the opener, and it is
        // where onCreateWindow puts the new window's WebView.
        return Message.obtain(new Handler(Looper.getMainLooper()), 0, opener.new WebViewTransport());
    }

    private static WebView newWindow(Message msg) {
        // Reads back the WebView that onCreateWindow set on the transport; it is null if none was
        // set.
        return ((WebView.WebViewTransport) msg.obj).getWebView();
    }

    @Test
    public void funcPopupLoadsCallUrlWithItsTitleBar() throws Exception {
        PopupCreateActivity popup = openFromPage();
        // The popup loads the link given to func_popup and shows the title passed with it in a
        // visible title bar.
        assertEquals(CAR_PAGE, shadowOf(web(popup)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.llTitleBar).getVisibility());
        assertEquals("차량 상세", ((TextView) popup.findViewById(R.id.tvPopupTitle)).getText().toString());
        assertTrue(shadowOf(web(popup)).getJavascriptInterface("js_web") instanceof CustomWebviewUtil.jsWeb);

        // The close icon finishes the popup with RESULT_OK.
        popup.findViewById(R.id.ivPopupClose).performClick();
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
    }

    @Test
    @Config(shadows = PopupActivityTest.ShadowPostingWebView.class)
    public void aPostedPageIsPostedAgainWithItsDataAfterItsFirstLoad() throws Exception {
        // With these extras the popup posts its page instead of loading it; the shadow from
        // PopupActivityTest records the URL and bytes of each post.
        Intent intent = new Intent(app, PopupCreateActivity.class);
        intent.putExtra("LOAD_METHOD", 2);
        intent.putExtra("LOAD_PAGE", 2);
        intent.putExtra("POST_DATA", "initType=LIVE&liveSeq=101");
        PopupCreateActivity popup = launch(intent);
        PopupActivityTest.ShadowPostingWebView posted = Shadow.extract(web(popup));
        // The post made while the activity is created is cleared, so the assertions below see only
        // the post that onPageFinished causes.
        posted.postedUrl = null;

        // Finishing the first load posts the same URL again with the POST_DATA bytes rather than
        // loading it by GET, so no URL is recorded as loaded.
        shadowOf(web(popup)).getWebViewClient().onPageFinished(web(popup), NetWorkConfig.CARLIVE_URL + "/api/lcCarList");
        assertEquals(NetWorkConfig.CARLIVE_URL + "/api/lcCarList", posted.postedUrl);
        assertArrayEquals("initType=LIVE&liveSeq=101".getBytes(), posted.postedData);
        assertEquals(null, posted.getLastLoadedUrl());
    }

    @Test
    public void aBadCertificateStopsThePageEvenIfTheUserTapsContinue() throws Exception {
        PopupCreateActivity popup = openFromPage();
        // SslErrorHandler has no public constructor, so Robolectric builds one whose shadow
        // records calls to proceed and cancel.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        shadowOf(web(popup)).getWebViewClient().onReceivedSslError(web(popup), handler, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted before the handler is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(handler).wasCancelCalled());
        assertFalse(shadowOf(handler).wasProceedCalled());
    }

    @Test
    public void jsAlertAndConfirmAreDialogsThatAnswerThePage() throws Exception {
        PopupCreateActivity popup = openFromPage();
        WebChromeClient chrome = shadowOf(web(popup)).getWebChromeClient();

        // JsResult takes a receiver that is told of confirm or cancel; an empty one is enough
        // because the test reads the outcome from the JsResult and its shadow.
        JsResult alerted = new JsResult(result -> { });
        // Returning true tells the WebView that the app shows its own dialog instead of the
        // default one.
        assertTrue(chrome.onJsAlert(web(popup), CAR_PAGE, "찜했습니다", alerted));
        MaterialDialog alert = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("찜했습니다", alert.getContentView().getText().toString());
        // The positive action confirms the alert, so getResult turns true.
        alert.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(alerted.getResult());

        JsResult confirmed = new JsResult(result -> { });
        assertTrue(chrome.onJsConfirm(web(popup), CAR_PAGE, "상담을 신청할까요?", confirmed));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("상담을 신청할까요?", confirm.getContentView().getText().toString());
        // The negative action cancels the confirm's JsResult, which the page receives as false.
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(shadowOf(confirmed).wasCancelled());
    }

    @Test
    public void externalAppLinksOpenTheAppOrItsStorePage() throws Exception {
        PopupCreateActivity popup = openFromPage();
        WebViewClient client = shadowOf(web(popup)).getWebViewClient();
        String payApp = "intent://pay?order=7#Intent;scheme=examplepay;package=com.example.pay;end";

        // not installed: the store search for its package
        assertTrue(client.shouldOverrideUrlLoading(web(popup), request(payApp)));
        // With no activity resolving the parsed Intent, the client starts the market search for
        // the link's package and still reports the URL as handled.
        assertEquals("market://search?q=pname:com.example.pay", nextStarted().getDataString());

        // installed: the app opens on the link's data
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.pay";
        info.activityInfo.name = "PayActivity";
        shadowOf(popup.getPackageManager()).addResolveInfoForIntent(Intent.parseUri(payApp, Intent.URI_INTENT_SCHEME), info);
        assertTrue(client.shouldOverrideUrlLoading(web(popup), request(payApp)));
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The opened Intent carries the link rebuilt in its own scheme, without the #Intent
        // fragment.
        assertEquals("examplepay://pay?order=7", opened.getDataString());

        // the site's own pages stay in the popup
        assertFalse(client.shouldOverrideUrlLoading(web(popup), request(CAR_PAGE)));
    }

    @Test
    public void windowOpenShowsTheNewWindowInADialogOrInPopupOutlinkWebView() throws Exception {
        PopupCreateActivity popup = openFromPage();
        WebChromeClient chrome = shadowOf(web(popup)).getWebChromeClient();

        // a window: a dialog over the popup holds its new WebView; window.close() closes it
        Message msg = windowMessage(web(popup));
        // The arguments are the opener, isDialog false and isUserGesture true; the chrome client
        // returns true when it supplies a new window.
        assertTrue(chrome.onCreateWindow(web(popup), false, true, msg));
        WebView window = newWindow(msg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The new WebView is placed inside the dialog's wv_main_container.
        assertSame(dialog.findViewById(R.id.wv_main_container), window.getParent());
        // window.close() reaches the new window's own chrome client, which dismisses the dialog.
        shadowOf(window).getWebChromeClient().onCloseWindow(window);
        assertFalse(dialog.isShowing());

        // a dialog window: its WebView goes to PopupOutlinkWebView at its first navigation
        Message dialogMsg = windowMessage(web(popup));
        // With isDialog true the new WebView is held until its first navigation rather than shown
        // at once.
        assertTrue(chrome.onCreateWindow(web(popup), true, true, dialogMsg));
        WebView outlink = newWindow(dialogMsg);
        String payPage = NetWorkConfig.CARLIVE_URL + "/pay/start";
        // The first navigation returns false, so the WebView goes on loading it, and
        // PopupOutlinkWebView is started with that URL as loading_url.
        assertFalse(shadowOf(outlink).getWebViewClient().shouldOverrideUrlLoading(outlink, request(payPage)));
        Intent started = nextStarted();
        assertEquals(PopupOutlinkWebView.class.getName(), started.getComponent().getClassName());
        assertEquals(payPage, started.getStringExtra("loading_url"));

        PopupOutlinkWebView shown = launch(started);
        ViewGroup container = shown.findViewById(R.id.wv_main_container);
        // PopupOutlinkWebView shows the very WebView the window created, as the first child of its
        // container.
        assertSame(outlink, container.getChildAt(0));
        assertNotNull(shadowOf(outlink).getWebChromeClient());
        // Closing that window through its chrome client finishes the outlink activity.
        shadowOf(outlink).getWebChromeClient().onCloseWindow(outlink);
        assertTrue(shown.isFinishing());
    }
}
