/*
 * Retrofit service interface that declares the app's HTTP endpoints for broadcasts, show hosts,
 * followers, events, attendance, sections, nicknames and login tokens. Retrofit builds the
 * implementation from the annotations; each method only returns a Call, and nothing is sent until
 * the caller runs execute or enqueue. JsonObject results are produced by the converter registered
 * on the Retrofit instance, while methods returning Call<Void> discard any body, so their outcome
 * is read from the status and headers. An @Header Authorization parameter sends the caller's value
 * as that header on that request only.
 */
package com.ralsarex.listener;

import retrofit2.Call;
import retrofit2.http.*;

import java.util.Map;

import com.google.gson.JsonObject;

public interface ApiServiceInterface {

    /************************************************************************************************************************************************************************************************************************************************
     *
     * Broadcast
     *
     * **********************************************************************************************************************************************************************************************************************************************/

    // 생방송 Head 카운트를 가져 옵니다.
    @HEAD("show-hosts/-/broadcasts")
    public Call<Void> broadcastCount(@Query("status") String status, @Query("title") String title, @Query("searchDate") String searchDate);

    // 생방송 상세 정보를 가져옵니다.
    @GET("/show-hosts/-/broadcasts/{liveSeq}")
    public Call<JsonObject> broadcast_detail(@Path("liveSeq") int liveSeq);

    // 생방송 목록 정보를 가져옵니다.
    @GET("show-hosts/-/broadcasts")
    public Call<JsonObject> broadcasts(@Query("status") String status,
                               @Query("title") String title,
                               @Query("searchDate") String searchDate,
                               @Query("page") Integer page,
                               @Query("pageSize") Integer pageSize,
                               @Query("sort") String sort,
                               @Query("currentUserKey") String currentUserKey);

    /**
     * Fetches the banners of one broadcast; liveSeq is a String here, and Retrofit URL-encodes it
     * into the path segment.
     */
    @GET("broadcasts/{liveSeq}/banners")
    Call<JsonObject> broadcasts_banners(
            @Path("liveSeq") String liveSeq
    );
    /*
     * 이벤트(방송북마크) 조회를 합니다.
     * */
    @GET("broadcasts/{liveSeq}/bookmarks")
    public Call<JsonObject> broadcasts_bookmarks(@Path("liveSeq") int liveSeq);

    // searchDate 로 생방송 목록을 가져옵니다.
    @GET("show-hosts/-/broadcasts/byDate")
    public Call<JsonObject> broadcasts_by_date(@Query("searchDate") String searchDate,
                                       @Query("status") String status,
                                       @Query("page") String page,
                                       @Query("pageSize") String pageSize);

    /**
     * Fetches highlights for a broadcast with a String path value; a null liveSeq makes Retrofit
     * throw while building the request instead of sending it.
     */
    @GET("broadcasts/{liveSeq}/highlights")
    Call<JsonObject> broadcasts_highlights(
            @Path("liveSeq") String liveSeq
    );

    // 채팅내역을 가져옵니다.
    @GET("/show-hosts/-/broadcasts/{liveSeq}/chat-histories")
    Call<JsonObject> chat_history(
            @Path("liveSeq") int liveSeq
    );

    // 닉네임이 존재하는지 확인합니다.
    @HEAD("user-nicknames")
    Call<Void> checkExistNickName(@Header("Authorization") String authorization, @Query("nickname") String nickname);

    // 팔로워 유무를 확인합니다.
    @GET("show-hosts/{userKey}/followers/{followerUserKey}")
    public Call<JsonObject> check_follower(@Path("userKey") String userKey,
                                   @Path("followerUserKey") String followerUserKey);

    /**
     * 생방송 조회 수 증가.
     */
    @POST("broadcasts/{liveSeq}/views")
    public Call<JsonObject> countBroadcastViews(
            @Path("liveSeq") Integer liveSeq, @Body Map<String, String> map);

    // searchDate 로 생방송 카운트를 가져옵니다.
    @HEAD("show-hosts/-/broadcasts/byDate")
    public Call<JsonObject> count_broadcasts_by_date(@Query("searchDate") String searchDate,
                                             @Query("status") String status);

    /**
     * 특정방송 알람 설정.
     */
    @POST("show-hosts/{showHost}/broadcasts/{liveSeq}/reserve-host")
    Call<JsonObject> createAlarm(@Path("showHost") String showHost,
                         @Path("liveSeq") String liveSeq);

    // follow 등록
    @POST("show-hosts/{userKey}/followers")
    public Call<JsonObject> create_follower(@Path("userKey") String userKey, @Body Map<String, String> params
    );

    /**
     * Records attendance with a POST that has no body, so the user is identified by the path
     * segment alone.
     */
    @POST("users/{userKey}/attendance")
    public Call<JsonObject> create_users_attendance(
            @Path("userKey") String userKey
    );

    /**
     * Pages through the products under dealers/{userKey}; page and pageSize are Strings, so the
     * caller formats the numbers, and a null value drops that parameter.
     */
    @GET("dealers/{userKey}/products")
    public Call<JsonObject> dealersProducts(@Path("userKey") String userKey,
                                    @Query("page") String page, @Query("pageSize") String pageSize
    );


    // FOLLOW 삭제 입니다.
    @DELETE("show-hosts/{userKey}/followers/{followerUserKey}")
    public Call<JsonObject> delete_follower(@Path("userKey") String userKey, @Path("followerUserKey") String followerUserKey);

    // eventType 으로 이벤트 정보를 가져옵니다.
    @GET("events")
    public Call<JsonObject> events(@Query("eventType") String eventType
    );

    /**
     * 이벤트 참여자 등록
     */
    @POST("events/{eventId}/participants")
    public Call<JsonObject> events_participants(
            @Path("eventId") String eventId, @Body Map<String, String> params
    );

    // 쇼호스트의 방송 목록을 상태별로 페이지 별로 가져 옵니다.
    @GET("show-hosts/{showHost}/broadcasts/byStatus")
    public Call<JsonObject> fetchBroadcastOfShowHostByStatus(
            @Path("showHost") String showHost,
            @Query("currentUserKey") String currentUserKey,
            @Query("searchPeriod") String searchPeriod,
            @Query("status") String status,
            @Query("title") String title,
            @Query("display") String display,
            @Query("sort") String sort,
            @Query("page") Integer page,
            @Query("pageSize") Integer pageSize
    );

    // USER INFO 만 가져 옵니다.
    @GET("show-hosts/{userKey}")
    public Call<JsonObject> fetchShowHostProfileInfo(@Path("userKey") String userKey);

    /**
     * Fetches the show-host banners of one section by sectionId and sends no paging or user
     * parameters.
     */
    @GET("sections/{sectionId}/show-host-banners")
    Call<JsonObject> fetchSectionShowHosts(
            @Path("sectionId") String sectionId
    );

    /**
     * Uses the same byStatus path as fetchBroadcastOfShowHostByStatus but sends only
     * currentUserKey, display and paging; the Boolean display is written into the query as true or
     * false.
     */
    @GET("show-hosts/{showHost}/broadcasts/byStatus")
    Call<JsonObject> fetchBroadcastOfShowHost(
            @Path("showHost") String showHost,

            @Query("currentUserKey") String currentUserKey,

            @Query("display") Boolean display,

            @Query("page") Integer page,
            @Query("pageSize") Integer pageSize
    );

    // follow UserCount
    @GET("show-hosts/{userKey}/followers/count")
    public Call<JsonObject> followers_count(@Path("userKey") String userKey);

    /**
     * The query string is fixed in the annotation, so every call asks for os=android and
     * serviceNm=ralsarex and takes no arguments.
     */
    @GET("app?os=android&serviceNm=ralsarex")
    Call<JsonObject> getAppVersion();

    /**
     * 방송 관련된 카운트 조회
     */
    @HEAD("show-hosts/-/broadcasts/{liveSeq}/live-cars")
    Call<Void> getBroadcastCarsCount(
            @Path("liveSeq") Integer liveSeq
    );

    // 좋아요 카운트를 가져옵니다.
    @HEAD("broadcasts/{liveSeq}/likes")
    public Call<Void> getBroadcastLikeCounts(
            @Path("liveSeq") Integer liveSeq
    );

    // 시청자 카운트를 가져옵니다.
    @HEAD("broadcasts/{liveSeq}/views")
    public Call<Void> getBroadcastViewCounts(
            @Path("liveSeq") Integer liveSeq, @Query("live") Boolean live
    );

    /**
     * Fetches toast notifications for a broadcast; an Integer liveSeq compiles with null, but
     * Retrofit rejects a null path value when the request is built.
     */
    @GET("show-hosts/-/broadcasts/{liveSeq}/toast-notifications")
    Call<JsonObject> getToastNotifications(
            @Path("liveSeq") Integer liveSeq
    );

    /**
     * Reads the nickname stored under userKey, with the Authorization header value supplied by the
     * caller.
     */
    @GET("user-nicknames/{userKey}")
    Call<JsonObject> getUserNickName(
            @Header("Authorization") String authorization, @Path("userKey") String userKey
    );

    // 출석한 리스트를 가져옵니다.
    @GET("users/{userKey}/attendance")
    public Call<JsonObject> get_users_attendance(
            @Path("userKey") String userKey, @Query("searchStartDt") String searchStartDt,
            @Query("searchEndDt") String searchEndDt
    );

    /*
     * 방송 좋아요
     * */
    @POST("broadcasts/{liveSeq}/likes")
    public Call<JsonObject> likeBroadcast(@Path("liveSeq") Integer liveSeq, @Body Map<String, String> map
    );

    /**
     * Exchanges a refresh token: grant type and refresh token go into the URL query string, and
     * the caller supplies the Authorization header. Its path is oauth/token, while the login
     * method token posts to auth/oauth/token, so the two calls reach different URLs under the same
     * base.
     */
    @POST("oauth/token")
    Call<JsonObject> refresh_token(
            @Header("Authorization") String authorization,
            @Query("grant_type") String grantType,
            @Query("refresh_token") String refreshToken
    );

    /**
     * Sends a PATCH to the user resource with a string map body; the Void result ignores any
     * response body, so success shows only in the status code.
     */
    @PATCH("users/{userKey}")
    Call<Void> registerNickName(
            @Header("Authorization") String authorization, @Path("userKey") String userKey,
            @Body Map<String, String> params
    );

    /**
     * Reports a broadcast; the map body is serialized by the registered converter, and the Void
     * result leaves only the status to check.
     */
    @POST("broadcasts/{liveSeq}/reports")
    Call<Void> reportBroadcast(
            @Header("Authorization") String authorization,
            @Path("liveSeq") Integer liveSeq,
            @Body Map<String, String> params
    );

    /**
     * 특정방송 알람 설정.
     */
    @POST("show-hosts/{userKey}/broadcasts/{liveSeq}/reserve-host")
    Call<JsonObject> reserveHostBroadcastAlarm(
            @Header("Authorization") String authorization, @Path("userKey") String userKey,
            @Path("liveSeq") String liveSeq
    );

    /**
     * 섹션 정보 조회
     */
    // Pagination 은 X
    @GET("sections")
    Call<JsonObject> sections();

    /**
     * 섹션 별 실시간 방송 조회
     * */
    @GET("sections/{sectionId}/broadcast-banners")
    Call<JsonObject> sections_broadcast_banners(
            @Path("sectionId") String sectionId, @Query("currentUserKey") String currentUserKey
    );

    /**
     * 방송 배너 목록 조회.
     */
    @GET("broadcast-banners")
    Call<JsonObject> show_banner_list(
            @Header("Authorization") String authorization,
            @Query("limit") Integer limit
    );

    /**
     * Pages the live-cars resource of a broadcast; getBroadcastCarsCount sends a HEAD to this same
     * path and gets headers only, while this GET returns the body.
     */
    @GET("show-hosts/-/broadcasts/{liveSeq}/live-cars")
    Call<JsonObject> show_hosts_live_cars(
            @Path("liveSeq") String liveSeq,
            @Query("page") Integer page,
            @Query("pageSize") Integer pageSize
    );

    // 쇼호스트의 방송 목록을 가져 옵니다.
    @GET("show-hosts/{userKey}/broadcasts/byStatus")
    public Call<JsonObject> showhosts_broadcasts(@Path("userKey") String userKey, @Query("page") String page,
                                         @Query("pageSize") String pageSize
    );

    /**
     * 로그인
     */
    @POST("auth/oauth/token")
    Call<JsonObject> token(
            @Header("Authorization") String authorization,
            @Query("username") String username,
            @Query("grant_type") String grantType,
            @Query("scope") String scope,
            @Query("password") String password
    );

    // 토큰을 받아서 아래 user_key 를 가져 옵니다.
    @GET("user/whoAmI")
    public Call<JsonObject> user_key(@Header("Authorization") String accessToken
    );

}
