package com.ralsarex.activity;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.listener.ApiServiceInterface;
import com.ralsarex.live.play.SuperPlayerView;
import com.ralsarex.model.IMUserInfo;
import com.ralsarex.pages.live.LiveActivity;
import com.ralsarex.services.RalsarexFirebaseMessagingService;
import com.ralsarex.token.Preferences;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: starts Firebase and Google sign-in, refreshes the login tokens, registers the
 * push token, and holds the state shared by the screens (floating player, chat members).
 */
public class RalsarexApplication extends Application {
    private static final String TAG = "RalsarexApplication";

    // appId of this app at the push server
    private static final String PUSH_APP_ID = "carlot";
    // user key the push token was last sent with
    private static final String SENT_PUSHTOKEN_USER = "SENT_PUSHTOKEN_USER";

    private static RalsarexApplication instance;

    public static GoogleSignInClient mGoogleSignInClient;

    // floating player
    private boolean m_bFloatState = false;
    public SuperPlayerView g_cSuperPlayerView = null;
    public boolean g_bIsPopupOn = false;
    public boolean g_bIsHome = false;
    public boolean g_bIsRunFloat = false;

    // chat
    public ArrayList<IMUserInfo> g_arrGroupMember = new ArrayList<>();
    public String g_strGuestID = "";

    public static RalsarexApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Preferences.getInstance().setInit(this);

        FirebaseApp.initializeApp(this);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    //---------------------------------------------------------------
    //--             Token
    //---------------------------------------------------------------
    public interface RefreshedTokenEventListener {
        void refreshedToken();

        void failedRefreshToken();

        void onFailed(int code);
    }

    private ApiServiceInterface authService() {
        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl(NetWorkConfig.DEV_AUTH_URL)
                        .addConverterFactory(GsonConverterFactory.create());

        return builder.build().create(ApiServiceInterface.class);
    }

    /**
     * Gets new tokens for the stored refresh token. 400 and 401 mean the refresh token is no
     * longer valid (failedRefreshToken); any other failure gives its HTTP code, or -1 when the
     * server was not reached.
     */
    public void RefreshToken(final RefreshedTokenEventListener listener) {
        final Preferences preferences = Preferences.getInstance();
        String authorization = "Bearer " + preferences.getValue(Preferences.ACCESS_TOKEN, "");
        String refreshToken = preferences.getValue(Preferences.REFRESH_TOKEN, "");

        authService().refresh_token(authorization, "refresh_token", refreshToken).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.code() == 401 || response.code() == 400) {
                    listener.failedRefreshToken();
                    return;
                }
                JsonObject body = response.body();
                if (!response.isSuccessful() || body == null || !body.has("access_token")) {
                    listener.onFailed(response.code());
                    return;
                }

                preferences.put(Preferences.ACCESS_TOKEN, body.get("access_token").getAsString());
                if (body.has("refresh_token")) {
                    preferences.put(Preferences.REFRESH_TOKEN, body.get("refresh_token").getAsString());
                }
                if (body.has("expires_in")) {
                    preferences.put(Preferences.EXPIRES_IN, body.get("expires_in").getAsString());
                }
                listener.refreshedToken();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "RefreshToken : " + t);
                listener.onFailed(-1);
            }
        });
    }

    //---------------------------------------------------------------
    //--             Push
    //---------------------------------------------------------------

    /**
     * Sends the FCM token to the push server, unless it was already sent for the logged-in user.
     */
    public void getFcmToken() {
        String userKey = Preferences.getInstance().getValue(Preferences.USER_KEY, "");
        if (!userKey.equals("") && userKey.equals(Preferences.getInstance().getValue(SENT_PUSHTOKEN_USER, ""))) {
            return;
        }
        sendFcmToken();
    }

    /**
     * Asks Firebase for this device's token and sends it to the push server.
     */
    public void sendFcmToken() {
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful() && task.getResult() != null) {
                    sendToken(task.getResult());
                } else {
                    Log.e(TAG, "getFcmToken : " + task.getException());
                }
            });
        } catch (Exception e) {
            // Firebase is not set up
            Log.e(TAG, "getFcmToken : " + e);
        }
    }

    /**
     * Registers the device token at the push server: POST for a guest, PUT with the user key once
     * logged in, with the push agreement the user chose on the web page (Y/N), if any. The user
     * key it was sent with is kept in SENT_PUSHTOKEN_USER.
     */
    public static void sendToken(String token) {
        final Preferences preferences = Preferences.getInstance();
        final String userKey = preferences.getValue(Preferences.USER_KEY, "");

        Map<String, String> body = new HashMap<>();
        body.put("appId", PUSH_APP_ID);
        body.put("deviceToken", token);
        String agreement = preferences.getValue(Preferences.PUSH_AGREEMENT, "");
        if (!agreement.equals("")) {
            body.put("agreement", agreement);
        }

        Call<JsonObject> call;
        if (userKey != null && !userKey.equals("")) {
            body.put("userKey", userKey);
            call = RalsarexFirebaseMessagingService.pushApi().sendDeviceTokenWithUserKey(body);
        } else {
            call = RalsarexFirebaseMessagingService.pushApi().sendDeviceToken(body);
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    preferences.put(SENT_PUSHTOKEN_USER, userKey);
                } else {
                    Log.e(TAG, "sendToken : " + response.code());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "sendToken : " + t);
            }
        });
    }

    //---------------------------------------------------------------
    //--             Analytics
    //---------------------------------------------------------------
    public void sendEventGoogleAnalytics(String category, String screen) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, category);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screen);
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } catch (Exception e) {
            // Firebase is not set up
            Log.e(TAG, "sendEventGoogleAnalytics : " + e);
        }
    }

    //---------------------------------------------------------------
    //--             Floating player
    //---------------------------------------------------------------
    public boolean GetFloatState() {
        return m_bFloatState;
    }

    public void SetFloatState(boolean bFloatState) {
        m_bFloatState = bFloatState;
    }

    public void SetPlayerView(SuperPlayerView superPlayerView) {
        g_cSuperPlayerView = superPlayerView;
    }

    /**
     * Closes the floating player, if one is shown, and forgets it.
     */
    public void setFloatWindowClose() {
        if (m_bFloatState) {
            LiveActivity.FloatWindowClose();
        }
        m_bFloatState = false;
        g_cSuperPlayerView = null;
    }
}
