/*
 * String keys for room, user info, account, password, auto-login, icon URL, chat info and logout
 * values, gathered so callers share one spelling.
 */
package com.ralsarex.live;

public class Constants {
    public static final String ROOM = "room";
    public static final String USERINFO = "userInfo";
    public static final String ACCOUNT = "account";
    public static final String PWD = "password";
    public static final String AUTO_LOGIN = "auto_login";
    public static final String ICON_URL = "icon_url";
    public static final String CHAT_INFO = "chatInfo";

    public static final String LOGOUT = "logout";

}
