package com.ralsarex.token;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Copies the _CACT and _CRFT cookie values into Preferences. setInit must run first, because
 * context is handed on to Preferences.
 */
public class Token {
    private volatile static Token token;
    private Context context;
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

            String chTokenKey = "";
            String CRTFToken = "";
            String sssssTP = CookieManager.getInstance().getCookie(url);
            if(sssssTP != null){
                // Cookies arrive as "name=value; name=value", and matching with contains tolerates
                // the space after each ";". If a name appears twice, the later value wins.
                String[] temp1 = sssssTP.split(";");
                for(int i = 0;i < temp1.length;i++){
                    String[] temp = temp1[i].split("=");
                    if(temp[0].contains("_CACT"))
                        chTokenKey = temp[1];

                    if(temp[0].contains("_CRFT"))
                        CRTFToken = temp[1];
                }

                Preferences preferences = Preferences.getInstance();
                preferences.setInit(context);

                //_CACT (access_token)
                if(!chTokenKey.equals("") && !preferences.getValue(Preferences.ACCESS_TOKEN, "").equals(chTokenKey)){
                    if(isCheck == true)
                        isCheck = false;

                    preferences.put(Preferences.ACCESS_TOKEN, chTokenKey);
                }else if(chTokenKey.equals("") && !preferences.getValue(Preferences.ACCESS_TOKEN, "").equals("")){
                    preferences.put(Preferences.ACCESS_TOKEN, "");
                }

                //_CRFT (refresh_token)
                if(!CRTFToken.equals("") && !preferences.getValue(Preferences.REFRESH_TOKEN, "").equals(CRTFToken)){
                    preferences.put(Preferences.REFRESH_TOKEN, CRTFToken);
                }else if(CRTFToken.equals("") && !preferences.getValue(Preferences.REFRESH_TOKEN, "").equals("")){
                    preferences.put(Preferences.REFRESH_TOKEN, "");
                    preferences.put(Preferences.USER_KEY, "");
                }
            }
        }

    }

}
