/*
 * Exercises WindowActivity, the screen opened with type, url and title extras. It is tested as an
 * image gallery started from MainActivity's bridge, as an in-app browser whose menu items are
 * found by view tags 1 to 4, and as the plain out and outNoHeader pages. The back-key test fixes
 * the order a back press follows here: close the page's comment layer, then go back in history,
 * then finish.
 */
package com.ralsarex.activity;

import static com.ralsarex.webviewcommon.Page.bridge;
import static com.ralsarex.webviewcommon.Page.webOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.otaliastudios.zoom.ZoomLayout;
import com.ralsarex.AppTest;
import com.ralsarex.R;
import com.ralsarex.common.NetWorkConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WindowActivityTest extends AppTest {
    private static final String HOME = NetWorkConfig.PRO_HOME_URL;
    private static final String NEWS = "https://news.example/a";

    /**
     * Every launch carries the same title so the title bar text can be checked against it.
     */
    private WindowActivity open(String type, String url) throws Exception {
        return launch(new Intent(app, WindowActivity.class).putExtra("type", type).putExtra("url", url).putExtra("title", "뉴스"));
    }

    @Test
    public void theImagesThePagePassesShowInAZoomableGallery() throws Exception {
        MainActivity main = launch(new Intent(app, MainActivity.class).putExtra("loading_url", HOME));
        // Two carImg entries, passed as the JSON string the bridge hands on, should give two rows
        // in the gallery.
        String images = "[{\"carImg\":\"" + HOME + "/img/1.png\"},{\"carImg\":\"" + HOME + "/img/2.png\"}]";
        bridge(webOf(main)).func_link_open("link", images, "차량 사진");

        // The bridge call starts WindowActivity instead of loading anything in MainActivity, so
        // the gallery is reached through the next started intent.
        WindowActivity gallery = launch(nextStarted());
        assertEquals("차량 사진", ((TextView) gallery.findViewById(R.id.window_txt_title)).getText().toString());
        ViewGroup container = gallery.findViewById(R.id.window_view_container);
        // The gallery is nested: the container's first child is a ZoomLayout whose first child
        // holds one view per image, the second of which is an ImageView.
        ZoomLayout zoom = (ZoomLayout) container.getChildAt(0);
        ViewGroup list = (ViewGroup) zoom.getChildAt(0);
        assertEquals(2, list.getChildCount());
        assertTrue(list.getChildAt(1) instanceof ImageView);
    }

    @Test
    public void theInAppBrowserMenuOpensReloadsCopiesAndShares() throws Exception {
        WindowActivity browser = open("other", NEWS);
        assertEquals(NEWS, shadowOf(webOf(browser)).getLastLoadedUrl());
        View root = browser.getWindow().getDecorView();

        // the menu button shows the menu; an item hides it again
        ViewGroup bar = browser.findViewById(R.id.window_view_bar);
        // The menu button is found by position, as the bar's second-to-last child.
        bar.getChildAt(bar.getChildCount() - 2).performClick();
        // The grandparent of the item tagged 3 is the menu itself, whose visibility the clicks
        // toggle.
        View menu = (View) root.findViewWithTag(3).getParent().getParent();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Tag 3 copies the current URL to the clipboard and confirms with the copy_link toast.
        root.findViewWithTag(3).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(NEWS, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copy_link), ShadowToast.getTextOfLatestToast());

        // Tag 2 reloads the page once.
        root.findViewWithTag(2).performClick();
        assertEquals(1, shadowOf(webOf(browser)).getReloadInvocations());

        // Tag 1 hands the URL to an outside app through ACTION_VIEW.
        root.findViewWithTag(1).performClick();
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(NEWS, outside.getDataString());

        root.findViewWithTag(4).performClick();
        // Tag 4 starts a wrapper intent that carries the ACTION_SEND intent in EXTRA_INTENT, as a
        // chooser does, with the URL as its text.
        Intent share = ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(NEWS, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backClosesThePagesCommentLayerFirstThenGoesBackThenCloses() throws Exception {
        WindowActivity out = open("out", NEWS);
        WebView web = webOf(out);
        // Setting canGoBack and opening the comment layer makes all three back stages reachable in
        // one run.
        shadowOf(web).setCanGoBack(true);
        bridge(web).func_layer_state(true);
        shadowOf(Looper.getMainLooper()).idle();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first back press only closes the layer: onKeyDown consumes the key, nothing goes
        // back and the activity stays.
        assertTrue(out.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("javascript:onCloseCommentLayer()", shadowOf(web).getLastLoadedUrl());
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        assertFalse(out.isFinishing());

        assertTrue(out.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // With no history left, the third press finishes the activity.
        shadowOf(web).setCanGoBack(false);
        out.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(out.isFinishing());
    }

    @Test
    public void outShowsThePageUnderATitleBarAndOutNoHeaderWithout() throws Exception {
        WindowActivity out = open("out", NEWS);
        assertEquals(NEWS, shadowOf(webOf(out)).getLastLoadedUrl());
        // Type out shows the title bar with the given title, and its back view finishes the
        // activity.
        assertEquals(View.VISIBLE, out.findViewById(R.id.window_view_bar).getVisibility());
        assertEquals("뉴스", ((TextView) out.findViewById(R.id.window_txt_title)).getText().toString());
        out.findViewById(R.id.window_view_back).performClick();
        assertTrue(out.isFinishing());

        // Type outNoHeader loads the same page with the bar hidden.
        WindowActivity bare = open("outNoHeader", NEWS);
        assertEquals(NEWS, shadowOf(webOf(bare)).getLastLoadedUrl());
        assertEquals(View.GONE, bare.findViewById(R.id.window_view_bar).getVisibility());
    }
}
