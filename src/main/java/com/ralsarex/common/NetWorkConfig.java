package com.ralsarex.common;

/**
 * Class    : NetWorkConfig
 * Comment  : global constant definition
 */
public class NetWorkConfig {
    //---------------------------------------------------------------
    //--             Network key
    //---------------------------------------------------------------
    /**
     * The one setting for the servers: the system property "ralsarex.server" (a base URL such as
     * http://127.0.0.1:8080), when given, points every server URL of the app at that one backend.
     * Without it each URL keeps its own host.
     */
    public static final String SERVER = System.getProperty("ralsarex.server");

    public static String server(String url) {
        return SERVER != null ? SERVER : url;
    }

    public static final String DEV_API_URL = server("https://live-api.service.example");
    public static final String DEV_AUTH_URL = server("https://live-api.service.example");
    public static final String app_setting_url = server("https://live-api.service.example") + "/app?os=android&serviceNm=service";
    /**
     * These two fields are not final and can be reassigned at runtime. userService reads
     * DEV_HOME_URL each time it is called.
     */
    public static String DEV_HOME_URL = server("https://service.example");
    public static String PRO_HOME_URL = server("https://service.example");
    public static final String PUSH_API_URL = server("https://message-api.carlot.example") + "/";
    public static final String IMAGE_URL = server("https://www.carlot.example");
    /** The other hosts the app's calls name, each following the setting like the ones above. */
    public static final String LIVE_API_URL = server("https://live-api.example");
    public static final String MEDIA_API_URL = server("https://media-service.example");
    public static final String AUTOTRADE_API_URL = server("https://live-api.autotrade.example");
    public static final String CARLOT_URL = server("https://carlot.example");
    /**
     * The car sites the popups show: PopupActivity's pages, login and cookies stand under
     * CARSITE_URL (the login under CARSITE_CID_URL), PopupCreateActivity's under CARLIVE_URL.
     * SCHEME and HOST (host and port) are their parts, for matching the URLs a page goes to.
     */
    public static final String CARSITE_URL = server("https://carsite.example");
    public static final String CARSITE_CID_URL = server("https://cid.carsite.example");
    public static final String CARSITE_SCHEME = CARSITE_URL.substring(0, CARSITE_URL.indexOf("://") + 3);
    public static final String CARSITE_HOST = CARSITE_URL.substring(CARSITE_SCHEME.length());
    public static final String CARLIVE_URL = server("https://carlive.example");
    public static final String CARLIVE_CID_URL = server("https://cid.carlive.example");
    public static final String CARLIVE_HOST = CARLIVE_URL.substring(CARLIVE_URL.indexOf("://") + 3);
    /** Live streams play from LIVE_PLAY_URL + "/live/" + stream name. */
    public static final String LIVE_PLAY_URL = server("rtmp://liveplay.streaming.example");

    public static String popup_url = "popup_url";//팝업 url
    public static String login_id = "login_id";//로그인 아이디
    public static String pref_name = "ralsarex_pref";

    public static String SEP_AND = "&";
    public static String FIRST_INSTALL = "FIRST_INSTALL";//최초 실행시
    /**
     * 200 is the HTTP success status code.
     */
    public static int status_sucess = 200; //성공 코드

}
