/*
 * Hosts one of four screen modes chosen by the "type" extra. "link" shows a pinch-zoomable column
 * of remote images with a timed overlay image. "other" shows a web page with an overflow menu, and
 * "out" and "outNoHeader" show a plain web page, the latter with the top bar hidden. Each web mode
 * runs through setWebView, which wires the JavaScript bridge, chrome client and page client. The
 * page client can ask resetWebView to replace the WebView with a fresh one. The page talks back
 * through the layerState flag and javascript: URLs for back-button, sign-in and sign-out events.
 */
package com.ralsarex.activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.Glide;
import com.ralsarex.R;
import com.ralsarex.base.BaseActivity;
import com.ralsarex.common.Util;
import com.otaliastudios.zoom.ZoomApi;
import com.otaliastudios.zoom.ZoomLayout;
import com.ralsarex.webviewcommon.CustomWebChromeClient;
import com.ralsarex.webviewcommon.CustomWebviewClient;
import com.ralsarex.webviewcommon.CustomWebviewUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONArray;
import org.json.JSONException;

import androidx.core.content.ContextCompat;

/**
 * Activity-owned views are built in code on top of the inflated bar and container. Only the views
 * for the chosen mode are created, so toastView exists only in "link" mode and webView only in the
 * web modes.
 */
public class WindowActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout viewParent, viewBar, errorView;
    private LinearLayoutCompat viewContainer;
    private LinearLayoutCompat subjectView;
    private AppCompatImageView imgBack;
    private AppCompatImageView toastView;
    private AppCompatTextView txtTitle;
    private WebView webView;
    /**
     * Starts as the launch intent, but menu items 1 and 4 overwrite it with the outgoing intent,
     * so it no longer holds the launch extras after either runs.
     */
    private Intent intent;
    private boolean isLoading = false;

    /**
     * Set from page JavaScript through the bridge callback. While true, the back key closes the
     * page's comment layer instead of leaving the screen.
     */
    private Boolean layerState = false;

    /**
     * Kept so onActivityResult can hand file-chooser and camera results back to the page's pending
     * callback. It is replaced on every setWebView call.
     */
    private CustomWebChromeClient chromeClient = null;

    /**
     * Passed to each new CustomWebviewClient. resetWebView stores the URL it was given here before
     * rebuilding, so the next client is built with that URL.
     */
    private String callbackUrl = null;

    /**
     * Drives the overlay image as a three-step chain on the main thread. Message 0 shows the image
     * and posts 1 after 1500 ms, 1 starts the fade-out and posts 2 after 350 ms, and 2 hides it.
     * Posted 350 ms after setLink, the image is gone at about 350 + 1500 + 350 = 2200 ms.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    toastView.setVisibility(View.VISIBLE);
                    toastView.startAnimation(AnimationUtils.loadAnimation(WindowActivity.this, R.anim.anim_toast_on));
                    handler.sendEmptyMessageDelayed(1, 1500);
                    break;
                case 1:
                    toastView.startAnimation(AnimationUtils.loadAnimation(WindowActivity.this, R.anim.anim_toast_off));
                    handler.sendEmptyMessageDelayed(2, 350);
                    break;
                case 2:
                    toastView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Layout resource reported through the base class hook. The ids looked up in initView are
     * expected to exist in it.
     */
    @Override
    public int layoutResId() {
        return R.layout.activity_window;
    }

    /**
     * When the page has reported an open layer, the first back press only clears the flag and asks
     * the page to close it. The next press leaves normally.
     */
    @Override
    public void onBackPressed() {
        if(layerState) {
            layerState = false;
            if(webView != null) webView.loadUrl("javascript:onCloseCommentLayer()");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Called before super.onCreate with zero animation resources, which turns off the enter
        // transition for this screen.
        overridePendingTransition(0,0);
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){
        viewParent = findViewById(R.id.window_view_parent);
        viewBar = findViewById(R.id.window_view_bar);
        viewContainer = findViewById(R.id.window_view_container);
        imgBack = findViewById(R.id.window_img_back);
        txtTitle = findViewById(R.id.window_txt_title);

        final LinearLayoutCompat viewBack = findViewById(R.id.window_view_back);
        viewBack.setOnClickListener(this);

        intent = getIntent();
        // Chooses the mode from the "type" extra. A value outside the four cases matches nothing,
        // leaving only the bar and its back button wired.
        switch (intent.getStringExtra("type")) {
            case "link": setLink(); break;
            case "other": setOther(); break;
            case "out": setOut(); break;
            case "outNoHeader": setOutNoHeader(); break;
        }
    }

    /**
     * Reads the "link" extra as a JSON array of objects and loads each one's "carImg" URL into a
     * full-width image, stacked vertically inside a ZoomLayout.
     */
    private void setLink(){
        // top menu
        imgBack.setImageResource(R.drawable.prev);
        txtTitle.setText(intent.getStringExtra("title"));

        // zoom view
        final ZoomLayout zoomView = new ZoomLayout(this);
        // Zoom is limited to 1x–5x with no over-scroll or over-pinch, so content cannot be dragged
        // or shrunk past its edges. Children get no clicks, so gestures go to the zoom engine.
        zoomView.setTransformation(ZoomApi.TRANSFORMATION_NONE, ZoomApi.TRANSFORMATION_GRAVITY_AUTO);
        zoomView.setAlignment(Gravity.CENTER);

        zoomView.setOverScrollHorizontal(false);
        zoomView.setOverScrollVertical(false);
        zoomView.setOverPinchable(false);
        zoomView.setHorizontalPanEnabled(true);
        zoomView.setVerticalPanEnabled(true);
        zoomView.setZoomEnabled(true);
        zoomView.setFlingEnabled(true);
        zoomView.setScrollEnabled(true);
        zoomView.setMinZoom(1.f);
        zoomView.getEngine().setMinZoom(1.f, ZoomApi.TYPE_ZOOM);
        zoomView.getEngine().setMaxZoom(5.f, ZoomApi.TYPE_ZOOM);
        zoomView.setHasClickableChildren(false);

        final ZoomLayout zoomLayout = new ZoomLayout(this);
        final LinearLayoutCompat linearLayout = new LinearLayoutCompat(this);
        linearLayout.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayoutCompat.VERTICAL);

        // A parse failure in the array stops the loop there. Images added for earlier entries
        // stay, and a bad top-level string adds none.
        try {
            final JSONArray link = new JSONArray(intent.getStringExtra("link"));
            for(int i = 0; i < link.length(); i++) {
                final AppCompatImageView appCompatImageView = new AppCompatImageView(this);
                final LinearLayoutCompat.LayoutParams mlp = new LinearLayoutCompat.LayoutParams(displayWidth(), LayoutParams.WRAP_CONTENT);
                // A 2 dp gap under each image converted to pixels, e.g. density 3.0 gives 6 px.
                mlp.bottomMargin = Math.round(2 * getResources().getDisplayMetrics().density);

                appCompatImageView.setLayoutParams(mlp);
                appCompatImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                appCompatImageView.setAdjustViewBounds(true);
                // Both memory and disk caching are skipped, so every image is fetched again each
                // time this screen opens. The loading and retry images cover the wait and any
                // failure.
                Glide.with(this)
                        .load(link.getJSONObject(i).getString("carImg"))
                        .placeholder(R.mipmap.image_loading)
                        .error(R.mipmap.image_retry)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(appCompatImageView);
                linearLayout.addView(appCompatImageView);
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        zoomView.addView(linearLayout);
        viewContainer.addView(zoomView);

        // toast image
        toastView = new AppCompatImageView(this);
        // A 140 dp square centred over the whole screen, e.g. 280 px at density 2.0. It starts
        // GONE until the handler chain shows it.
        final RelativeLayout.LayoutParams toastParams = new RelativeLayout.LayoutParams(Math.round(140 * getResources().getDisplayMetrics().density), Math.round(140 * getResources().getDisplayMetrics().density));
        toastParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1); // CENTER_IN_PARENT

        toastView.setLayoutParams(toastParams);
        toastView.setImageResource(R.mipmap.toast_image);
        toastView.setVisibility(View.GONE);

        // The overlay image goes on the root so it floats above the zoom view. The chain that
        // shows it is started right after this.
        viewParent.addView(toastView);

        // toast image show
        handler.sendEmptyMessageDelayed(0, 350);
    }

    /**
     * Builds a web page screen with a close icon, a coloured bar, a three-dot menu, a hidden
     * full-screen menu overlay, a hidden error view and a hidden title/URL block in the bar.
     */
    @SuppressLint("RtlHardcoded")
    private void setOther(){
        // menu
        final String[] menus = getResources().getStringArray(R.array.menus);

        // top
        imgBack.setImageResource(R.drawable.ic_baseline_close_24);
        viewBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color));
        txtTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        txtTitle.setText(getString(R.string.page_load));

        // overlay
        final RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Tapping anywhere on the dimmed overlay outside the panel hides it again.
        relativeLayout.setOnClickListener(view -> hideLayout(relativeLayout, view));

        // overlay menu
        final LinearLayoutCompat linearBack = new LinearLayoutCompat(this);
        // The panel is 180 dp wide, pinned to the top end corner and pushed down by
        // displayActionBar() so it opens just below the bar.
        final RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(Math.round(180 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT);
        backParams.topMargin = displayActionBar();
        backParams.rightMargin = Math.round(getResources().getDisplayMetrics().density);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1); // ALIGN_PARENT_TOP
        backParams.addRule(RelativeLayout.ALIGN_PARENT_END, 1); // ALIGN_PARENT_END

        linearBack.setLayoutParams(backParams);
        linearBack.setOrientation(LinearLayoutCompat.VERTICAL);
        linearBack.setPadding(Math.round(getResources().getDisplayMetrics().density * 5), 0, Math.round(getResources().getDisplayMetrics().density * 5), 0);
        linearBack.setBackgroundResource(R.drawable.round_web_menu);

        // Item tags run 1..n and menu() matches them as the strings "1" to "4", so entries past
        // the fourth do nothing.
        for(int i = 0; i < menus.length; i++) {
            final AppCompatTextView menuItem = new AppCompatTextView(this);
            menuItem.setTag(i + 1);
            menuItem.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, Math.round(getResources().getDisplayMetrics().density * 42)));
            menuItem.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            menuItem.setTextSize(13);
            menuItem.setTextColor(ContextCompat.getColor(this, R.color.black));
            menuItem.setText(menus[i]);
            menuItem.setOnClickListener(view -> onMenuItemClick(this, relativeLayout, view));
            linearBack.addView(menuItem);

            // Dividers go only between items: four entries give three 1 dp lines.
            if(i != menus.length - 1) {
                final View view = new View(this);
                final LinearLayoutCompat.LayoutParams viewParams = new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, Math.round(getResources().getDisplayMetrics().density * 1));

                view.setLayoutParams(viewParams);
                view.setBackgroundColor(ContextCompat.getColor(this, R.color.day_before));
                linearBack.addView(view);
            }
        }

        relativeLayout.addView(linearBack);
        // The overlay is added hidden, and only the bar's menu icon makes it visible.
        relativeLayout.setVisibility(View.GONE);

        viewParent.addView(relativeLayout);

        // menu image
        final LinearLayoutCompat imageViewBack = new LinearLayoutCompat(this);
        final RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(Math.round(getResources().getDisplayMetrics().density * 60), LayoutParams.MATCH_PARENT);
        imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_END, 1); // ALIGN_PARENT_END

        imageViewBack.setLayoutParams(imageViewParams);
        imageViewBack.setOrientation(LinearLayoutCompat.VERTICAL);
        imageViewBack.setGravity(Gravity.CENTER);
        imageViewBack.setOnClickListener(view -> showLayout(relativeLayout, view));

        final AppCompatImageView imageView = new AppCompatImageView(this);
        imageView.setLayoutParams(new LinearLayoutCompat.LayoutParams(Math.round(getResources().getDisplayMetrics().density * 20), Math.round(getResources().getDisplayMetrics().density * 20)));
        imageView.setImageResource(R.drawable.ic_baseline_more_vert_24);

        imageViewBack.addView(imageView);
        viewBar.addView(imageViewBack);

        // WebView
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The web view is created and loading starts before the subject block below reads its URL.
        setWebView(intent.getStringExtra("url"));

        viewContainer.addView(webView);

        // error view
        errorView = new RelativeLayout(this);
        errorView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        errorView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // Added hidden on the root. Nothing in this class changes its visibility.
        errorView.setVisibility(View.GONE);

        final AppCompatImageView errorImg = new AppCompatImageView(this);
        final RelativeLayout.LayoutParams errorParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);

        errorImg.setLayoutParams(errorParams);
        errorImg.setImageResource(R.mipmap.web_error);

        errorView.addView(errorImg);
        viewParent.addView(errorView);

        // top subject
        subjectView = new LinearLayoutCompat(this);
        final RelativeLayout.LayoutParams subjectParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 60 dp margins on both sides keep the centred title and URL clear of the back button and
        // the 60 dp menu icon.
        subjectParams.leftMargin = Math.round(getResources().getDisplayMetrics().density * 60);
        subjectParams.rightMargin = Math.round(getResources().getDisplayMetrics().density * 60);

        subjectView.setLayoutParams(subjectParams);
        subjectView.setOrientation(LinearLayoutCompat.VERTICAL);
        subjectView.setGravity(Gravity.CENTER);

        final AppCompatTextView txtSubject = new AppCompatTextView(this);
        txtSubject.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        txtSubject.setGravity(Gravity.CENTER);
        txtSubject.setEllipsize(TextUtils.TruncateAt.END);
        txtSubject.setMaxLines(1);
        txtSubject.setTextSize(14);
        txtSubject.setTextColor(ContextCompat.getColor(this, R.color.white));
        txtSubject.setText(intent.getStringExtra("title"));

        subjectView.addView(txtSubject);

        final AppCompatTextView txtUrl = new AppCompatTextView(this);
        txtUrl.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        txtUrl.setGravity(Gravity.CENTER);
        txtUrl.setEllipsize(TextUtils.TruncateAt.END);
        txtUrl.setMaxLines(1);
        txtUrl.setTextSize(12);
        txtUrl.setTextColor(ContextCompat.getColor(this, R.color.subject_url));
        // The URL text is set once here, and nothing in this class updates it afterwards.
        txtUrl.setText(webView.getUrl());

        subjectView.addView(txtUrl);
        // The title/URL block starts hidden inside the bar.
        subjectView.setVisibility(View.GONE);

        viewBar.addView(subjectView);
    }

    /**
     * The same page setup as "out" but with the whole top bar hidden, so the page fills the
     * screen.
     */
    private void setOutNoHeader() {
        viewBar.setVisibility(View.GONE);
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWebView(intent.getStringExtra("url"));
        viewContainer.addView(webView);
    }

    /**
     * A plain web page with a back arrow and the "title" extra in the bar, without the menu, error
     * view or URL block.
     */
    private void setOut() {
        imgBack.setImageResource(R.drawable.prev);
        txtTitle.setText(intent.getStringExtra("title"));

        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWebView(intent.getStringExtra("url"));
        viewContainer.addView(webView);
    }

    /**
     * Acts on the tag of the tapped menu entry, always on the URL the web view currently shows.
     */
    private void menu(final String tag) {
        switch (tag) {
            case "1":
                // Hands the current URL to whatever app handles ACTION_VIEW.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(webView.getUrl()));
                startActivity(intent);
                break;
            case "2":
                // Reloads and jumps back to the top of the page.
                webView.reload();
                webView.scrollTo(0,0);
                break;
            case "3":
                final ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the current URL to the clipboard as plain text, then confirms with a
                // short toast.
                final ClipData clip = ClipData.newPlainText("RALSAREX", webView.getUrl());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, getString(R.string.copy_link), Toast.LENGTH_SHORT).show();
                break;
            case "4":
                intent = new Intent(Intent.ACTION_SEND);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
                intent.setType("text/plain");
                // Shares the current URL as plain text through the system chooser.
                startActivity(Intent.createChooser(intent, getString(R.string.share_app)));
                break;
            default: break;
        }
    }

    /**
     * Configures the current webView and starts loading url. It must run after webView has been
     * assigned, and it is run again on every replacement WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView(final String url) {
        CustomWebviewUtil.setWebSettings(webView);
        CustomWebviewUtil.setWebviewSetting(this, webView);
        // Exposes the bridge to page scripts under the name "js_web". Of the three callbacks only
        // setLayerState does anything here; reload-state and title updates are ignored.
        webView.addJavascriptInterface(new CustomWebviewUtil.jsWeb(this, webView,
                new CustomWebviewUtil.JavascriptCallback() {
                    @Override
                    public void setReloadState(Boolean isReloadState) {

                    }

                    @Override
                    public void setTitleTextView(String title) {

                    }

                    @Override
                    public void setLayerState(Boolean state) {
                        layerState = state;
                    }
                }), "js_web");

        CustomWebviewUtil.setCookieManager(webView);

        // The chrome client is given this activity so its pickers can return results through
        // onActivityResult. The page client receives callbackUrl and a hook that rebuilds the
        // whole WebView for a new URL.
        chromeClient = new CustomWebChromeClient();
        chromeClient.setSourceActivity(this);
        webView.setWebChromeClient(chromeClient);

        // load url
        webView.setWebViewClient(new CustomWebviewClient(this, callbackUrl,
                newUrl -> resetWebView(this, newUrl)));
        webView.loadUrl(url);

    }

    /**
     * Hides the menu overlay. The clicked view is unused.
     */
    public static void hideLayout(final RelativeLayout layout, final View v) {
        layout.setVisibility(RelativeLayout.GONE);
    }

    /**
     * Runs the action for the tapped entry, whose tag becomes "1".."4", and then closes the
     * overlay.
     */
    public static void onMenuItemClick(final WindowActivity activity, final RelativeLayout layout, final View v) {
        activity.menu(String.valueOf(v.getTag()));
        layout.setVisibility(RelativeLayout.GONE);
    }

    /**
     * Tears down the current web view completely, clearing its history and cache, then adds a
     * fresh one at the end of the container. It records url as the new callbackUrl before
     * setWebView, so the new page client is built with it.
     */
    public static void resetWebView(final WindowActivity activity, final String url) {
        activity.viewContainer.removeView(activity.webView);
        activity.webView.clearHistory();
        activity.webView.clearCache(true);
        activity.webView.destroy();
        activity.webView=null;

        activity.webView = new WebView(activity);
        activity.webView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.viewContainer.addView(activity.webView);

        activity.callbackUrl = url;
        activity.setWebView(url);
    }

    /**
     * Shows the menu overlay when the bar's three-dot icon is tapped.
     */
    public static void showLayout(final RelativeLayout layout, final View v) {
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Only the bar's back area is handled, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.window_view_back:
                finish();
                break;
            default: break;
        }
    }

    /**
     * An open page layer is closed first. Otherwise the web view steps back through its history
     * and finishes the screen only when there is nothing to go back to. Other keys return false,
     * leaving default handling in place.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // the page's open comment layer closes first, as onBackPressed does
            if (layerState) { onBackPressed(); return true; }
            // In "link" mode toastView is set and webView is never created, so the toastView test
            // short-circuits before canGoBack and that mode simply finishes.
            if (toastView == null && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {finish();}
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (toastView != null) {
            if (toastView.getVisibility() == View.VISIBLE) {
                toastView.setVisibility(View.GONE);
            }
            // Removes all three chain messages 0–2 so the overlay image does not reappear once the
            // screen is paused. It is not replayed on resume.
            for (int i = 0; i < 3; i++) {
                handler.removeMessages(i);
            }
        }
    }

    /**
     * Clears the loading flag and syncs cookies each time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        isLoading = false;
        Util.syncCookies();
    }

    /**
     * Routes results by request code: 9001–9003 are sign-in results, 10 may ask for a reload, and
     * anything else is treated as a file-chooser or camera result for the page. super is called
     * last for every code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case 9001:
            case 9002:
            case 9003:
                handleGoogleResult(GoogleSignIn.getSignedInAccountFromIntent(data), requestCode);
                break;
            case 10:
                try {
                    // A null data intent throws here and is swallowed, so the page is left as is.
                    if (data.getBooleanExtra("reload", false)) webView.reload();
                } catch(NullPointerException ignored) {}
                break;
            default:
                try{
                    // A picker result goes through FileChooserParams.parseResult. A camera result
                    // is sent as a file Uri of the chrome client's photo file. The callback is
                    // cleared after delivery so a later result cannot reuse it.
                    if(chromeClient != null && requestCode == chromeClient.requestCodeForPicker && resultCode == Activity.RESULT_OK) {
                        chromeClient.mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                        chromeClient.mFilePathCallback = null;
                    } else if (chromeClient != null && requestCode == chromeClient.requestCodeForCapture && resultCode == Activity.RESULT_OK) {
                        final Uri captureUri = Uri.fromFile(chromeClient.photoFile);
                        chromeClient.mFilePathCallback.onReceiveValue(new Uri[]{captureUri});
                        chromeClient.mFilePathCallback = null;
                    } else {
                        // Any other code or a non-OK result sends null, which releases the page's
                        // pending chooser without a selection.
                        chromeClient.mFilePathCallback.onReceiveValue(null);
                    }
                } catch (NullPointerException ignored) {
                    // If the callback was already null, the throw lands here and no value is
                    // delivered.
                    if (chromeClient.mFilePathCallback != null) {
                        chromeClient.mFilePathCallback.onReceiveValue(null);
                        chromeClient.mFilePathCallback = null;
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A non-null account sends its email, display name, photo URL text and ID token to the page.
     * With no photo, String.valueOf turns the null Uri into "null". A null account sends four
     * empty strings.
     */
    private void updateUI(@Nullable GoogleSignInAccount account, int requestCode) {
        if (account != null) {
            if (requestCode == 9001) {
                googleWebViewCallBack(account.getEmail(), account.getDisplayName(), String.valueOf(account.getPhotoUrl()), account.getIdToken());
            } else if (requestCode == 9002) {
                googleWebViewCallBack(account.getEmail(), account.getDisplayName(), String.valueOf(account.getPhotoUrl()), account.getIdToken());
            } else if (requestCode == 9003) {
                googleWebViewCallBack(account.getEmail(), account.getDisplayName(), String.valueOf(account.getPhotoUrl()), account.getIdToken());
            }
        } else {
            googleWebViewCallBack("", "", "", "");
        }

        // Signs out after every sign-in result with false, so the page is not sent the sign-out
        // notice.
        onClickGoogleUnconnect(false);
    }

    private void handleGoogleResult(final Task<GoogleSignInAccount> completedTask, int requestCode) {
        try {
            // A failed sign-in task raises ApiException and is reported to the page as a null
            // account.
            updateUI(completedTask.getResult(ApiException.class), requestCode);
        } catch(ApiException e) {
            updateUI(null, requestCode);
        }
    }

    /**
     * Calls the page's jsGooleAppConfirm with the four values as single-quoted JavaScript strings,
     * and only when a web view exists.
     */
    public void googleWebViewCallBack(final String email, final String displayName, final String photoUrl, final String idToken) {
        String bridgeFunction = "javascript:jsGooleAppConfirm('"+escapeJs(email)+"' , '"+escapeJs(displayName)+"' , '"+escapeJs(photoUrl)+"', '"+escapeJs(idToken)+"')";

        if(webView != null) {
            webView.loadUrl(bridgeFunction);
        }
    }

    // escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(final String value) {
        // Backslashes are doubled before quotes are escaped. Otherwise the backslash added before
        // a quote would itself be doubled: it's becomes it\'s, not it\\'s, which would end the
        // string early. A null value becomes "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Signs out through the application's shared sign-in client. When call_flg is true, the page
     * is told 'Y' once sign-out completes, or 'N' straight away when no client exists.
     */
    public void onClickGoogleUnconnect(final boolean call_flg) {
            // The completion listener is registered with this activity, so it is tied to the
            // activity's lifecycle.
            if (RalsarexApplication.mGoogleSignInClient != null) {
                RalsarexApplication.mGoogleSignInClient.signOut()
                        .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> completedTask) {
                                if(call_flg && webView != null) {
                                    webView.loadUrl("javascript:jsGooleAppClearAndroid('Y')");
                                }
                            }
                        });
            } else {
                if(call_flg && webView != null) {
                    webView.loadUrl("javascript:jsGooleAppClearAndroid('N')");
                }
            }
    }

    /**
     * Detaches and destroys the web view before super.onDestroy, clearing history and cache.
     * webView is nulled so later bridge calls skip it.
     */
    @Override
    public void onDestroy() {
        if(webView != null) {
            viewContainer.removeView(webView);
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
            webView=null;
        }
        super.onDestroy();
    }

}
