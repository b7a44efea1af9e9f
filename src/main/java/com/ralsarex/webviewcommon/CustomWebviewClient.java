/*
 * A WebViewClient for the app's pages that keeps cookies and the token in sync with the production
 * host and recolours the system bars by URL. Before each navigation it runs a URL check: a
 * login-success URL on the home host triggers a bearer-token request for the user key. That
 * request refreshes the token and retries on a 401. Non-http links are consumed: tel: opens the
 * dialer, intent: links with known schemes open in-app Activities or an external app. A renderer
 * crash is reported to the listener given to the constructor, which must not be null.
 */
package com.ralsarex.webviewcommon;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsetsController;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import retrofit2.converter.gson.GsonConverterFactory;

import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.common.Logger;
import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.common.Util;
import com.ralsarex.listener.ApiServiceInterface;
import com.ralsarex.listener.OnRenderProcessGoneListener;
import com.ralsarex.pages.home.HomeActivity;
import com.ralsarex.pages.live.LiveActivity;
import com.ralsarex.token.Preferences;
import com.ralsarex.token.Token;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONObject;

import com.google.gson.JsonObject;

public class CustomWebviewClient extends WebViewClient {
    private Activity activity;
    private String TAG = CustomWebviewClient.class.getSimpleName();
    private String callbackUrl = null;
    private OnRenderProcessGoneListener listener = null;

    /**
     * Token singleton, given the Activity once in the constructor and synced after each page and
     * before each navigation decision.
     */
    private Token token;

    /**
     * Builds a new Retrofit client on every call, with DEV_HOME_URL as base and Gson for the JSON
     * body.
     */
    public ApiServiceInterface userService() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(NetWorkConfig.DEV_HOME_URL);
        GsonConverterFactory factory = GsonConverterFactory.create();
        builder.addConverterFactory(factory);
        return builder.build().create(ApiServiceInterface.class);
    }

    public CustomWebviewClient(Activity activity, String callbackUrl, OnRenderProcessGoneListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.callbackUrl= callbackUrl;
        token = Token.getInstance();
        token.setInit(activity);
    }

    /**
     * clearCache(true) also removes cached files on disk. Cookies and the token are then pushed
     * for PRO_HOME_URL after every finished page.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.e(TAG,"onPageFinished url : " + url);
        view.clearCache(true);
        Util.syncCookies(NetWorkConfig.PRO_HOME_URL);
        token.syncToken(NetWorkConfig.PRO_HOME_URL);
        super.onPageFinished(view, url);
    }

    /**
     * Does nothing when no access token is stored. Otherwise it requests the user key with the
     * token as a Bearer header. On a 401 it asks the application to refresh the token and calls
     * itself again after each successful refresh. A failed refresh or a network failure ends the
     * attempt silently.
     */
    private void fetchUserKey() {
        Preferences preferences = Preferences.getInstance();
        String accessToken = preferences.getValue(Preferences.ACCESS_TOKEN, "");

        if(accessToken != null && !accessToken.equals("")) {
            String authorization = "Bearer " + accessToken;
            userService().user_key(authorization).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        if(response.code() == 401) {
                            RalsarexApplication.getInstance().RefreshToken(new RalsarexApplication.RefreshedTokenEventListener() {
                                @Override
                                public void refreshedToken() {
                                    fetchUserKey();
                                }

                                @Override
                                public void failedRefreshToken() {
                                }

                                @Override
                                public void onFailed(int code) {

                                }
                            });
                            return;
                        }
                        // The Gson body is re-read with org.json. A non-2xx reply with no body
                        // throws here, and the catch below turns it into an analytics event.
                        JSONObject rootObject = new JSONObject(response.body().toString());
                        if(rootObject.has("userKey")) {
                            String userKey = rootObject.getString("userKey");
                            preferences.put(Preferences.USER_KEY, userKey);
                            // The user key is stored only when the reply has a "userKey" field,
                            // and only then is the FCM token requested.
                            RalsarexApplication.getInstance().getFcmToken();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Logs a "no_userkey_response" event with the Activity's class name and
                        // the HTTP status, so a missing key can be traced by status code.
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                        Bundle eventValue = new Bundle();
                        eventValue.putString(FirebaseAnalytics.Param.ITEM_ID, activity.getLocalClassName());
                        eventValue.putString("response_code", String.valueOf(response.code()));
                        firebaseAnalytics.logEvent("no_userkey_response", eventValue);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });
        }
    }
    private void storeCookies(String url, String cookieString) {
        if (cookieString != null && !cookieString.isEmpty()) {
            try {
                URI uri = new URI(url);

                // The cookies are only parsed here; nothing is stored.
                List<HttpCookie> cookies = HttpCookie.parse(cookieString);
                for (HttpCookie cookie : cookies) {
                }
            } catch (URISyntaxException e) {
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.e(TAG,"onPageStarted url : " + url);
        // The short-forms list, when not reached through a login redirect, gets black system bars
        // with light icons; every other URL gets white bars with dark icons.
        if(url.contains("short-forms/list") && !url.contains("login?redirectUrl")) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.getWindow().setStatusBarColor(activity.getColor(R.color.black));
                // setSystemBarsAppearance(0, mask) clears the light-bar flag named by the mask,
                // which gives light icons on the dark bar.
                activity.getWindow().getInsetsController().setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);

                activity.getWindow().setNavigationBarColor(activity.getColor(R.color.black));
                activity.getWindow().getInsetsController().setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            } else {
                activity.getWindow().setStatusBarColor(activity.getColor(R.color.black));
                activity.getWindow().setNavigationBarColor(activity.getColor(R.color.black));
                // Setting only LAYOUT_STABLE replaces the flag set, which drops any light-bar
                // flags set earlier by the white branch.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.getWindow().setStatusBarColor(activity.getColor(R.color.white));
                // Passing the flag as both value and mask turns the light appearance on, giving
                // dark icons on the white bar.
                activity.getWindow().getInsetsController().setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);

                activity.getWindow().setNavigationBarColor(activity.getColor(R.color.white));
                activity.getWindow().getInsetsController().setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            } else {
                activity.getWindow().setNavigationBarColor(activity.getColor(R.color.white));
                activity.getWindow().setStatusBarColor(activity.getColor(R.color.white));
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // A load error whose description contains ERR_CACHE_MISS sends the Activity back instead
        // of showing the error page.
        if (error.getDescription().toString().contains("ERR_CACHE_MISS")) {
            activity.onBackPressed();
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Returning true keeps the app process alive after the renderer dies. The dead WebView
        // must not be reused, so the Activity builds a new one on the same URL.
        listener.callback(view.getUrl());

        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();

        // Cookies and the token are synced before each decision, so the checks below and any
        // outgoing app see the current session.
        Util.syncCookies(NetWorkConfig.PRO_HOME_URL);
        Token.getInstance().syncToken(NetWorkConfig.PRO_HOME_URL);

        // Matches only URLs that start with PRO_HOME_URL and contain "loginSuccess" somewhere
        // after their first character.
        if (url.indexOf(NetWorkConfig.PRO_HOME_URL) == 0) {
            if (url.indexOf("loginSuccess") > 0 ) {
                // 로그인 완료된 것이다.
                Preferences.getInstance().put("SENT_PUSHTOKEN_USER", "");
                fetchUserKey();
            }
        }

        // Kakao channel friend/chat links are left to the WebView.
        if (url.indexOf("pf.kakao.com/_exampleCh/friend") > 0 || url.indexOf("pf.kakao.com/_exampleCh/chat") > 0) {
            return false;
        }

        // Every URL that is not http or https is consumed below by returning true, so the WebView
        // never tries to load it.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {

            if (url.startsWith("tel:")) {
                final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                activity.startActivity(intent);
                return true;
            }

            if (url.startsWith("intent:")) {
                String[] arrUrl = url.split(";");
                String scheme = "";
                for (String part : arrUrl) {
                    if (part.startsWith("scheme=")) {
                        scheme = part.replace("scheme=", "");
                        break;
                    }
                }

                if (scheme.compareToIgnoreCase("ralsarexLiveMain") == 0) {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    activity.startActivity(intent);
                    return true;
                } else if(scheme.compareToIgnoreCase("ralsarexPlay") == 0) {
                    final Uri cCustomSchemeData;
                    try
                    {
                        final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    }
                    catch(URISyntaxException e)
                    {
                        e.printStackTrace();
                    }

                    // liveSeq, type and host are read from the raw intent URL with Uri.parse and
                    // passed to LiveActivity as extras.
                    cCustomSchemeData = Uri.parse(url);

                    Intent intent = new Intent(activity, LiveActivity.class);
                    intent.putExtra("liveSeq", cCustomSchemeData.getQueryParameter("liveSeq"));
                    intent.putExtra("type", cCustomSchemeData.getQueryParameter("type"));
                    intent.putExtra("Host", cCustomSchemeData.getHost());
                    activity.startActivity(intent);
                    return true;
                } else if (scheme.compareToIgnoreCase("kakaoplus") == 0) {
                    Intent intent = null;
                    try {
                        // Component and selector are cleared and BROWSABLE is added. The intent
                        // goes to its package when that package has a launch intent; otherwise the
                        // store details page for that package is opened.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        if (activity.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                            activity.startActivity(intent);
                        } else {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse("market://details?id="+ intent.getPackage()));
                            activity.startActivity(marketIntent);
                        }
                        return true;
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // An intent: URL with an unknown or missing scheme is also consumed and does
                // nothing.
                return true;
            }

            return true;
        }

        // Both the host check and the final return give false, so every http(s) URL that reaches
        // here is loaded by the WebView whatever its host.
        if (!Uri.parse(url).getHost().equals("webapp.example")) {
            return false;
        }

        return false;
    }
}
