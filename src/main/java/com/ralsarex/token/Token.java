/*
 * Copies the login tokens that a WebView received as cookies into Preferences. syncToken reads the
 * cookie string for a URL and takes the values of cookies whose names contain _CACT or _CRFT. It
 * stores them under ACCESS_TOKEN and REFRESH_TOKEN when they differ from what is stored, and
 * blanks the stored values when a cookie is gone. setInit must supply a Context before syncToken,
 * because that Context is passed on to Preferences.
 */
package com.ralsarex.token;

import android.content.Context;
import android.webkit.CookieManager;

public class Token {
    private volatile static Token token;
    private Context context;
    /**
     * Public flag that syncToken only ever clears, when a new access token is stored.
     */
    public boolean isCheck = false;

    private Token() {
    }

    public static Token getInstance() {
        synchronized (Token.class) {
            if (token == null) {
                token = new Token();
            }
        }
        return token;
    }

    public void setInit(Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }

    public void syncToken(String url){
        if(url != null){

            String accessToken = "";
            String refreshToken = "";
            String cookies = CookieManager.getInstance().getCookie(url);
            if(cookies != null){
                // Pairs after the first keep their leading space, for example " _CACT=v". Matching
                // with contains rather than equals still finds them. If several names match, the
                // last one wins.
                String[] cookiePairs = cookies.split(";");
                for(int i = 0;i < cookiePairs.length;i++){
                    // Only the text between the first and second '=' is kept, so "_CACT=ab="
                    // yields "ab". A matching pair with no '=' gives a one-element array, and
                    // reading index 1 throws.
                    String[] nameValue = cookiePairs[i].split("=");
                    if(nameValue[0].contains("_CACT"))
                        accessToken = nameValue[1];

                    if(nameValue[0].contains("_CRFT"))
                        refreshToken = nameValue[1];
                }

                Preferences preferences = Preferences.getInstance();
                // Has no effect if Preferences already holds a Context.
                preferences.setInit(context);

                //_CACT (access_token)
                if(!accessToken.equals("") && !preferences.getValue(Preferences.ACCESS_TOKEN, "").equals(accessToken)){
                    // Runs only when the cookie differs from the stored token, so isCheck is
                    // cleared once per new access token.
                    if(isCheck == true)
                        isCheck = false;

                    preferences.put(Preferences.ACCESS_TOKEN, accessToken);
                }else if(accessToken.equals("") && !preferences.getValue(Preferences.ACCESS_TOKEN, "").equals("")){
                    // A missing cookie with a stored token blanks the stored token, so it reads as
                    // logged out.
                    preferences.put(Preferences.ACCESS_TOKEN, "");
                }

                //_CRFT (refresh_token)
                if(!refreshToken.equals("") && !preferences.getValue(Preferences.REFRESH_TOKEN, "").equals(refreshToken)){
                    preferences.put(Preferences.REFRESH_TOKEN, refreshToken);
                }else if(refreshToken.equals("") && !preferences.getValue(Preferences.REFRESH_TOKEN, "").equals("")){
                    // A missing refresh cookie also blanks USER_KEY, so the stored user identity
                    // is dropped along with the refresh token.
                    preferences.put(Preferences.REFRESH_TOKEN, "");
                    preferences.put(Preferences.USER_KEY, "");
                }
            }
        }

    }

}
