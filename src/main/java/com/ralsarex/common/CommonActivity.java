/*
 * Base for plain, non-AppCompat activities that host a WebView and handle Google sign-in. onCreate
 * pins the font scale to 1 and sets up the shared Preferences. handleGoogleResult unwraps the
 * sign-in task and passes the account's email, display name, photo URL and ID token to the page's
 * jsGooleAppConfirm function, or empty strings on failure. It then signs out through
 * onClickGoogleUnconnect without notifying the page.
 */
package com.ralsarex.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.token.Preferences;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class CommonActivity extends Activity {

    public Preferences preferences;


    public String app_key = null;
    /**
     * 생성 시에 처리.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first, so text ignores the system font-size setting.
        adjustFontScale(getResources().getConfiguration());

        preferences = Preferences.getInstance();
        preferences.setInit(this);
    }

    public void adjustFontScale( Configuration configuration ) {
        // Overwrites fontScale in the Configuration passed in, which onCreate takes from the
        // activity's own resources.
        configuration.fontScale = 1f;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // scaledDensity drives sp units; making it equal density makes 1sp the same as 1dp.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }


    public void googleWebViewCallBack(String email, String nickname, String photoUrl, String apikey, WebView webView){
        // Each value sits inside a single-quoted JavaScript literal; e.g. email a'b is written as
        // 'a\'b', so the quote cannot end the literal early.
        String callBack = "javascript:jsGooleAppConfirm('" + escapeJs(email) + "' , '" + escapeJs(nickname) + "' , '" + escapeJs(photoUrl) + "', '" + escapeJs(apikey) + "')";

        if(webView != null){
            webView.loadUrl(callBack);
        }
    }

    // 자바스크립트 문자열 리터럴 안에 넣을 값의 역슬래시와 따옴표를 이스케이프
    private static String escapeJs(String value) {
        // String.valueOf turns null into the text "null". Backslashes are doubled first so the
        // backslashes added before quotes are not doubled again.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * 로그인 및 로그인 취소 결과 처리
     * @param completedTask 요청결과
     */
    public void handleGoogleResult(Task<GoogleSignInAccount> completedTask, int requestCode, WebView webView) {

        GoogleSignInAccount account = null;
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; that case is
            // handled like having no account.
            account = completedTask.getResult(ApiException.class);
        } catch (ApiException e) {
            account = null;
        }
        updateUI(account, requestCode, webView);
    }

    /**
     * 구글 로그인 결과를 웹뷰로 전달한 뒤 구글 연동 해제.
     *
     * @param account 로그인 계정
     */
    private void updateUI(@Nullable GoogleSignInAccount account, int requestCode, WebView webView) {

        if (account != null) {
            // Request codes 9001, 9002 and 9003 are handled alike; an account with any other code
            // sends nothing to the page, but sign-out below still runs.
            if(requestCode == 9001){
                String email = account.getEmail();
                String nickName = account.getDisplayName();
                // A null photo Uri becomes the text "null" here.
                String photoUrl = String.valueOf(account.getPhotoUrl());
                googleWebViewCallBack(email, nickName, photoUrl, account.getIdToken(), webView);

            }else if(requestCode == 9002){
                String email = account.getEmail();
                String nickName = account.getDisplayName();
                String photoUrl = String.valueOf(account.getPhotoUrl());
                googleWebViewCallBack(email, nickName, photoUrl, account.getIdToken(), webView);
            }else if(requestCode == 9003){
                String email = account.getEmail();
                String nickName = account.getDisplayName();
                String photoUrl = String.valueOf(account.getPhotoUrl());
                googleWebViewCallBack(email, nickName, photoUrl, account.getIdToken(), webView);
            }
        } else {
            // Empty strings tell the page that sign-in produced no account.
            googleWebViewCallBack("","","","", webView);
        }
        // Sign-out follows every result with call_flg false, so the page gets no
        // jsGooleAppClearAndroid call from this path.
        onClickGoogleUnconnect(false, webView);
    }

    public void pushAgreement(boolean bagree) {
    }


    /**
     * With call_flg true the page learns the outcome: 'Y' once the shared GoogleSignInClient's
     * sign-out task completes, whether it succeeded or not, and 'N' at once when no client exists.
     */
    public void onClickGoogleUnconnect(boolean call_flg, WebView webView) {

        if(RalsarexApplication.mGoogleSignInClient != null){
            // 구글 로그아웃 완료 후 웹에 결과 전달
            RalsarexApplication.mGoogleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if(call_flg){
                        if(webView != null){
                            webView.loadUrl("javascript:jsGooleAppClearAndroid('Y')");
                        }
                    }
                }
            });
        }else{
            if(call_flg){
                if(webView != null){
                    webView.loadUrl("javascript:jsGooleAppClearAndroid('N')");
                }
            }
        }
    }

}
