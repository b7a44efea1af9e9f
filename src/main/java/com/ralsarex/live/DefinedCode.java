/*
 * Holds server addresses, page URLs, query-parameter prefixes and the integer or string codes that
 * select web pages, load methods, intent extras, activities and play types. Each page URL is a
 * base address joined with a fixed path when the class loads. The parameter prefixes end with "="
 * so a value can be appended directly.
 */
package com.ralsarex.live;

public class DefinedCode {
    public static final String SERVER_INFO_HTTPS = "https://carmarket.example";
    /**
     * Same https base as SERVER_INFO_HTTPS, so every page URL built from it is also https.
     */
    public static final String SERVER_INFO_HTTP = "https://carmarket.example";
    public static final String SERVER_INFO_CID = "https://cid.carmarket.example";

    /**
     * The only page on the cid host and the only one with a fixed query string, so any further
     * parameter needs & rather than ?.
     */
    public static final String PAGE_URL_LOGIN           = SERVER_INFO_CID + "/login?GA_type=Real";
    public static final String PAGE_URL_SEARCH          = SERVER_INFO_HTTP + "/bu/search/rc01";
    public static final String PAGE_URL_GUIDE           = SERVER_INFO_HTTP + "/serviceInfo";
    public static final String PAGE_URL_PROVISION       = SERVER_INFO_HTTP + "/user/mypage/useTermsApi";
    public static final String PAGE_URL_PRIVACY         = SERVER_INFO_HTTP + "/user/mypage/piTreatTermsApi";
    public static final String PAGE_URL_CAR_LIST        = SERVER_INFO_HTTP + "/api/lcCarList";
    public static final String PAGE_URL_SHARED          = SERVER_INFO_HTTP + "/api/lcPlayer";
    public static final String PAGE_URL_HOST_PRODUCT_LIST = SERVER_INFO_HTTP + "/api/lcHostCarList";

    /**
     * Appending a value forms one pair: PAGE_PARAM_BROADCAST_NO + 42 gives liveSeq=42. Adding ? or
     * & between pairs is left to the caller.
     */
    public static final String PAGE_PARAM_BROADCAST_NO  = "liveSeq=";
    public static final String PAGE_PARAM_INITTYPE      = "initType=";
    public static final String PAGE_PARAM_USERKEY       = "userKey=";

    /**
     * Page codes run from 0 for unknown through 7, each one distinct, so they can be told apart in
     * a switch.
     */
    public static final int USER_DEFINE_WV_LOAD_PAGE_UNKNOWN            = 0;
    public static final int USER_DEFINE_WV_LOAD_PAGE_LOGIN              = 1;
    public static final int USER_DEFINE_WV_LOAD_PAGE_CAR_LIST           = 2;
    public static final int USER_DEFINE_WV_LOAD_PAGE_HOST_PRODUCT_LIST   = 3;
    public static final int USER_DEFINE_WV_LOAD_PAGE_PROVISION          = 4;
    public static final int USER_DEFINE_WV_LOAD_PAGE_PRIVACY            = 5;
    public static final int USER_DEFINE_WV_LOAD_PAGE_GUIDE              = 6;
    public static final int USER_DEFINE_WV_LOAD_PAGE_SEARCH             = 7;

    /**
     * GET is 1 and POST is 2; 0 is not a method code here.
     */
    public static final int USER_DEFINE_WV_LOAD_METHOD_GET         = 1;
    public static final int USER_DEFINE_WV_LOAD_METHOD_POST        = 2;

    /**
     * Keys for Intent extras. All values differ, so extras stored under different keys do not
     * overwrite one another in one Intent.
     */
    public static final String USER_INTENT_EXTRA_TYPE_NAME_CALL_URL         = "CALL_URL";
    public static final String USER_INTENT_EXTRA_TYPE_NAME_LOAD_METHOD      = "LOAD_METHOD";
    public static final String USER_INTENT_EXTRA_TYPE_NAME_PLAY_TYPE        = "PLAY_TYPE";
    public static final String USER_INTENT_EXTRA_TYPE_NAME_INIT_TYPE        = "INIT_TYPE";
    public static final String USER_INTENT_EXTRA_TYPE_NAME_LOAD_PAGE        = "LOAD_PAGE";
    public static final String USER_INTENT_EXTRA_TYPE_NAME_TITLE_ACTIVITY   = "TITLE_ACTIVITY";
    public static final String USER_INTENT_EXTRA_TYPE_NAME_SHOW_TITLEBAR    = "SHOW_TITLEBAR";
    public static final String USER_INTENT_EXTRA_TYPE_NAME_POST_DATA        = "POST_DATA";
    public static final String USER_INTENT_EXTRA_TYPE_NAME_USER_KEY         = "USER_KEY";
    public static final String USER_INTENT_EXTRA_TYPE_NAME_PREV_ACTIVITY    = "PREV_ACTIVITY";      // 현재의 액티비티를 호출한 액티비티 명을 정의할때 사용
    public static final String USER_INTENT_EXTRA_TYPE_NAME_BANNER_INFO      = "BANNER_INFO";
    public static final String USER_INTENT_EXTRA_TYPE_NAME_BROADCAST_INFO   = "BROADCAST_INFO";

    /**
     * Codes 1 to 5 name activities and 6 names the alert dialog, all in one numbering with no
     * repeats.
     */
    public static final int USER_DEFINE_ACTIVITY_MAIN = 1;
    public static final int USER_DEFINE_ACTIVITY_LIVE = 2;
    public static final int USER_DEFINE_ACTIVITY_VOD = 3;
    public static final int USER_DEFINE_ACTIVITY_SEARCH = 4;
    public static final int USER_DEFINE_ACTIVITY_HOST = 5;
    public static final int USER_DEFINE_DIALOG_ALERT = 6;

    /**
     * 9091 for the request and 9090 for the result, kept distinct so the two can be told apart
     * when checked.
     */
    public static final int LIVEACTIVITY_REQUEST = 9091;
    public static final int LIVEACTIVITY_RESULT = 9090;

	/*  <플레이 구분 상수>
		- 실시간 방송 재생 타입            : 0
		- VOD 재생                        : 1
		- 방송정보 / 썸네일 만 가져오기   : 2
	*/
    public static final int USER_DEFINE_PLAY_TYPE_LIVE      = 0;
    public static final int USER_DEFINE_PLAY_TYPE_VOD       = 1;
    public static final int USER_DEFINE_PLAY_TYPE_THUMBNAIL = 2;
}
