package com.ralsarex.listener;

import ag.b_2;

import java.util.Map;

import ya.s_2;

/**
 * Each method maps one relative server path, and a {name} segment is filled from the parameter
 * annotated with that same name. Several paths appear twice with different annotations and return
 * types, such as broadcasts and broadcastCount, or broadcasts_by_date and
 * count_broadcasts_by_date. createAlarm and reserveHostBroadcastAlarm share one reserve-host
 * template. Methods typed Void give no body to parse.
 */
public interface ApiServiceInterface {

    /************************************************************************************************************************************************************************************************************************************************
     *
     * Broadcast
     *
     * **********************************************************************************************************************************************************************************************************************************************/

    // 생방송 Head 카운트를 가져 옵니다.
    @cg.g_2("show-hosts/-/broadcasts")
    public b_2<Void> broadcastCount(@cg.t_2("status") String status, @cg.t_2("title") String title, @cg.t_2("searchDate") String searchDate);

    // 생방송 상세 정보를 가져옵니다.
    @cg.f_2("/show-hosts/-/broadcasts/{liveSeq}")
    public b_2<s_2> broadcast_detail(@cg.s_2("liveSeq") int liveSeq);

    // 생방송 목록 정보를 가져옵니다.
    @cg.f_2("show-hosts/-/broadcasts")
    public b_2<s_2> broadcasts(@cg.t_2("status") String status,
                               @cg.t_2("title") String title,
                               @cg.t_2("searchDate") String searchDate,
                               @cg.t_2("page") Integer page,
                               @cg.t_2("pageSize") Integer pageSize,
                               @cg.t_2("sort") String sort,
                               @cg.t_2("currentUserKey") String currentUserKey);

    /**
     * liveSeq is a String here, while broadcast_detail and chat_history take an int for the same
     * placeholder, so callers pass its decimal text, for example "42".
     */
    @cg.f_2("broadcasts/{liveSeq}/banners")
    b_2<s_2> broadcasts_banners(
            @cg.s_2("liveSeq") String liveSeq
    );
    /*
     * 이벤트(방송북마크) 조회를 합니다.
     * */
    @cg.f_2("broadcasts/{liveSeq}/bookmarks")
    public b_2<s_2> broadcasts_bookmarks(@cg.s_2("liveSeq") int liveSeq);

    // searchDate 로 생방송 목록을 가져옵니다.
    @cg.f_2("show-hosts/-/broadcasts/byDate")
    public b_2<s_2> broadcasts_by_date(@cg.t_2("searchDate") String searchDate,
                                       @cg.t_2("status") String status,
                                       @cg.t_2("page") String page,
                                       @cg.t_2("pageSize") String pageSize);

    /**
     * Takes liveSeq as text, like broadcasts_banners.
     */
    @cg.f_2("broadcasts/{liveSeq}/highlights")
    b_2<s_2> broadcasts_highlights(
            @cg.s_2("liveSeq") String liveSeq
    );

    // 채팅내역을 가져옵니다.
    @cg.f_2("/show-hosts/-/broadcasts/{liveSeq}/chat-histories")
    b_2<s_2> chat_history(
            @cg.s_2("liveSeq") int liveSeq
    );

    // 닉네임이 존재하는지 확인합니다.
    @cg.g_2("user-nicknames")
    b_2<Void> checkExistNickName(@cg.i_2("Authorization") String authorization, @cg.t_2("nickname") String nickname);

    // 팔로워 유무를 확인합니다.
    @cg.f_2("show-hosts/{userKey}/followers/{followerUserKey}")
    public b_2<s_2> check_follower(@cg.s_2("userKey") String userKey,
                                   @cg.s_2("followerUserKey") String followerUserKey);

    /**
     * 생방송 조회 수 증가.
     */
    @cg.o_2("broadcasts/{liveSeq}/views")
    public b_2<s_2> countBroadcastViews(
            @cg.s_2("liveSeq") Integer liveSeq, @cg.a_2 Map<String, String> map);

    // searchDate 로 생방송 카운트를 가져옵니다.
    @cg.g_2("show-hosts/-/broadcasts/byDate")
    public b_2<s_2> count_broadcasts_by_date(@cg.t_2("searchDate") String searchDate,
                                             @cg.t_2("status") String status);

    /**
     * 특정방송 알람 설정.
     */
    @cg.o_2("show-hosts/{showHost}/broadcasts/{liveSeq}/reserve-host")
    b_2<s_2> createAlarm(@cg.s_2("showHost") String showHost,
                         @cg.s_2("liveSeq") String liveSeq);

    // follow 등록
    @cg.o_2("show-hosts/{userKey}/followers")
    public b_2<s_2> create_follower(@cg.s_2("userKey") String userKey, @cg.a_2 Map<String, String> params
    );

    /**
     * Carries only the user key, while get_users_attendance on the same path adds a searchStartDt
     * to searchEndDt range.
     */
    @cg.o_2("users/{userKey}/attendance")
    public b_2<s_2> create_users_attendance(
            @cg.s_2("userKey") String userKey
    );

    /**
     * page and pageSize are Strings here, unlike the Integer paging of most list calls, so callers
     * convert them to text first.
     */
    @cg.f_2("dealers/{userKey}/products")
    public b_2<s_2> dealersProducts(@cg.s_2("userKey") String userKey,
                                    @cg.t_2("page") String page, @cg.t_2("pageSize") String pageSize
    );


    // FOLLOW 삭제 입니다.
    @cg.b_2("show-hosts/{userKey}/followers/{followerUserKey}")
    public b_2<s_2> delete_follower(@cg.s_2("userKey") String userKey, @cg.s_2("followerUserKey") String followerUserKey);

    // eventType 으로 이벤트 정보를 가져옵니다.
    @cg.f_2("events")
    public b_2<s_2> events(@cg.t_2("eventType") String eventType
    );

    /**
     * 이벤트 참여자 등록
     */
    @cg.o_2("events/{eventId}/participants")
    public b_2<s_2> events_participants(
            @cg.s_2("eventId") String eventId, @cg.a_2 Map<String, String> params
    );

    // 쇼호스트의 방송 목록을 상태별로 페이지 별로 가져 옵니다.
    @cg.f_2("show-hosts/{showHost}/broadcasts/byStatus")
    public b_2<s_2> fetchBroadcastOfShowHostByStatus(
            @cg.s_2("showHost") String showHost,
            @cg.t_2("currentUserKey") String currentUserKey,
            @cg.t_2("searchPeriod") String searchPeriod,
            @cg.t_2("status") String status,
            @cg.t_2("title") String title,
            @cg.t_2("display") String display,
            @cg.t_2("sort") String sort,
            @cg.t_2("page") Integer page,
            @cg.t_2("pageSize") Integer pageSize
    );

    // USER INFO 만 가져 옵니다.
    @cg.f_2("show-hosts/{userKey}")
    public b_2<s_2> fetchShowHostProfileInfo(@cg.s_2("userKey") String userKey);

    /**
     * Takes no currentUserKey, unlike sections_broadcast_banners for the same sectionId.
     */
    @cg.f_2("sections/{sectionId}/show-host-banners")
    b_2<s_2> fetchSectionShowHosts(
            @cg.s_2("sectionId") String sectionId
    );

    /**
     * Uses the same path as fetchBroadcastOfShowHostByStatus but with fewer parameters; display is
     * a Boolean here and a String there.
     */
    @cg.f_2("show-hosts/{showHost}/broadcasts/byStatus")
    b_2<s_2> fetchBroadcastOfShowHost(
            @cg.s_2("showHost") String showHost,

            @cg.t_2("currentUserKey") String currentUserKey,

            @cg.t_2("display") Boolean display,

            @cg.t_2("page") Integer page,
            @cg.t_2("pageSize") Integer pageSize
    );

    // follow UserCount
    @cg.f_2("show-hosts/{userKey}/followers/count")
    public b_2<s_2> followers_count(@cg.s_2("userKey") String userKey);

    /**
     * os and serviceNm are fixed in the path itself, so this call takes no arguments and always
     * asks for the same platform and service.
     */
    @cg.f_2("app?os=android&serviceNm=ralsarex")
    b_2<s_2> getAppVersion();

    /**
     * 방송 관련된 카운트 조회
     */
    @cg.g_2("show-hosts/-/broadcasts/{liveSeq}/live-cars")
    b_2<Void> getBroadcastCarsCount(
            @cg.s_2("liveSeq") Integer liveSeq
    );

    // 좋아요 카운트를 가져옵니다.
    @cg.g_2("broadcasts/{liveSeq}/likes")
    public b_2<Void> getBroadcastLikeCounts(
            @cg.s_2("liveSeq") Integer liveSeq
    );

    // 시청자 카운트를 가져옵니다.
    @cg.g_2("broadcasts/{liveSeq}/views")
    public b_2<Void> getBroadcastViewCounts(
            @cg.s_2("liveSeq") Integer liveSeq, @cg.t_2("live") Boolean live
    );

    @cg.f_2("show-hosts/-/broadcasts/{liveSeq}/toast-notifications")
    b_2<s_2> getToastNotifications(
            @cg.s_2("liveSeq") Integer liveSeq
    );

    /**
     * Needs an authorization value along with the user key, unlike fetchShowHostProfileInfo, which
     * takes the key alone.
     */
    @cg.f_2("user-nicknames/{userKey}")
    b_2<s_2> getUserNickName(
            @cg.i_2("Authorization") String authorization, @cg.s_2("userKey") String userKey
    );

    // 출석한 리스트를 가져옵니다.
    @cg.f_2("users/{userKey}/attendance")
    public b_2<s_2> get_users_attendance(
            @cg.s_2("userKey") String userKey, @cg.t_2("searchStartDt") String searchStartDt,
            @cg.t_2("searchEndDt") String searchEndDt
    );

    /*
     * 방송 좋아요
     * */
    @cg.o_2("broadcasts/{liveSeq}/likes")
    public b_2<s_2> likeBroadcast(@cg.s_2("liveSeq") Integer liveSeq, @cg.a_2 Map<String, String> map
    );

    /**
     * This path differs from the auth/oauth/token path used by token, so keep the two apart. OAuth
     * 2.0 names this grant type refresh_token.
     */
    @cg.o_2("oauth/token")
    b_2<s_2> refresh_token(
            @cg.i_2("Authorization") String authorization,
            @cg.t_2("grant_type") String grantType,
            @cg.t_2("refresh_token") String refreshToken
    );

    /**
     * No response body is read back.
     */
    @cg.n_2("users/{userKey}")
    b_2<Void> registerNickName(
            @cg.i_2("Authorization") String authorization, @cg.s_2("userKey") String userKey,
            @cg.a_2 Map<String, String> params
    );

    /**
     * No response body is read back either.
     */
    @cg.o_2("broadcasts/{liveSeq}/reports")
    b_2<Void> reportBroadcast(
            @cg.i_2("Authorization") String authorization,
            @cg.s_2("liveSeq") Integer liveSeq,
            @cg.a_2 Map<String, String> params
    );

    /**
     * 특정방송 알람 설정.
     */
    @cg.o_2("show-hosts/{userKey}/broadcasts/{liveSeq}/reserve-host")
    b_2<s_2> reserveHostBroadcastAlarm(
            @cg.i_2("Authorization") String authorization, @cg.s_2("userKey") String userKey,
            @cg.s_2("liveSeq") String liveSeq
    );

    /**
     * 섹션 정보 조회
     */
    // Pagination 은 X
    @cg.f_2("sections")
    b_2<s_2> sections();

    /**
     * 섹션 별 실시간 방송 조회
     * */
    @cg.f_2("sections/{sectionId}/broadcast-banners")
    b_2<s_2> sections_broadcast_banners(
            @cg.s_2("sectionId") String sectionId, @cg.t_2("currentUserKey") String currentUserKey
    );

    /**
     * 방송 배너 목록 조회.
     */
    @cg.f_2("broadcast-banners")
    b_2<s_2> show_banner_list(
            @cg.i_2("Authorization") String authorization,
            @cg.t_2("limit") Integer limit
    );

    /**
     * Same path as getBroadcastCarsCount, which takes liveSeq as an Integer, sends no paging and
     * reads no body.
     */
    @cg.f_2("show-hosts/-/broadcasts/{liveSeq}/live-cars")
    b_2<s_2> show_hosts_live_cars(
            @cg.s_2("liveSeq") String liveSeq,
            @cg.t_2("page") Integer page,
            @cg.t_2("pageSize") Integer pageSize
    );

    // 쇼호스트의 방송 목록을 가져 옵니다.
    @cg.f_2("show-hosts/{userKey}/broadcasts/byStatus")
    public b_2<s_2> showhosts_broadcasts(@cg.s_2("userKey") String userKey, @cg.t_2("page") String page,
                                         @cg.t_2("pageSize") String pageSize
    );

    /**
     * 로그인
     */
    @cg.o_2("auth/oauth/token")
    b_2<s_2> token(
            @cg.i_2("Authorization") String authorization,
            @cg.t_2("username") String username,
            @cg.t_2("grant_type") String grantType,
            @cg.t_2("scope") String scope,
            @cg.t_2("password") String password
    );

    // 토큰을 받아서 아래 user_key 를 가져 옵니다.
    @cg.f_2("user/whoAmI")
    public b_2<s_2> user_key(@cg.i_2("Authorization") String accessToken
    );

}
