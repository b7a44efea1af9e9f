package com.ralsarex.pages.live;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.icu.text.DecimalFormat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.common.Logger;
import com.ralsarex.live.BroadcastBannersAdapter;
import com.ralsarex.live.InterfaceForSHPRE;
import com.ralsarex.live.ParseForAPIResult;
import com.ralsarex.live.play.SuperPlayerGlobalConfig;
import com.ralsarex.live.play.SuperPlayerView;
import com.ralsarex.live.player.superplayer.SuperVodListLoader;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.live.stHostInfo;
import com.ralsarex.model.IMUserInfo;
import com.ralsarex.token.Preferences;
import com.ralsarex.utils.ImageUtil;
import com.google.gson.Gson;
import com.smarteist.autoimageslider.SliderView;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.impl.room.impl.GroupListenerBroadcastReceiver;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ya.s_2;

/**
 * Screen that plays one broadcast, either live or VOD. It also handles group notifications, VOD
 * list loading and player callbacks.
 */
public class LiveActivity extends AppCompatActivity implements GroupChatManagerKit.GroupNotifyHandler, SuperVodListLoader.OnVodInfoLoadListener, SuperPlayerView.OnSuperPlayerViewCallback {
    public Context mContext;
    public int m_nLikeCnt = 0;
    public int m_nViewCnt = 0;

    // View
    private static SuperPlayerView mSuperPlayerView;
    private RelativeLayout m_vPlayer = null;
    private ListView m_lvIM = null;
    private ImageView m_ivHostThumb = null;
    private TextView m_tvBadge = null;
    private ImageView m_ivLike = null;
    private TextView m_tvTitle = null;
    private TextView m_tvHostName = null;
    private TextView m_tvViewCnt = null;
    private TextView m_tvLikeCnt = null;
    private FrameLayout fl_slider_container = null;
    private TextView m_tvAlert = null;
    private ImageView m_ivMove = null;
    private RelativeLayout layout_live_soon = null;

    // Data
    public String m_strNotice = "";
    private ReceiveMassgeHandler m_cHandler = null;
    private String m_strGuestID = "";
    private InterfaceForSHPRE m_cSHPRE = null;
    private stBroadcastInfo m_cBroadcastInfo = null;
    private stHostInfo m_cHostInfo = null;
    private int m_nPlayType = 0;        // 0 : live, 1: vod
    private boolean m_bIsLike = false;
    /**
     * Chooses how group events arrive. When true they come through a local broadcast, otherwise
     * through a listener set on V2TIMManager.
     */
    private boolean mIsAttachTuikit = true;
    private ParseForAPIResult m_apiParser = new ParseForAPIResult();
    private JSONArray banners;
    private JSONArray cars;
    private JSONArray bookmarks;
    private JSONObject showHostData;

    private BroadcastBannersAdapter bannerAdapter;
    private SliderView bannerSliderView;
    private LiveRoomGroupListener mGroupListener;
    private GroupListenerBroadcastReceiver mGroupListenerBroadcast;
    private JSONObject attendanceEvent;

    /**
     * Refreshes the like count, view count and notice. Results come back asynchronously and reach
     * the UI as handler messages 12, 13 and 14.
     */
    private void UpdateCountInfo() {
        Call<Void> call = apiService().getBroadcastLikeCounts(m_cBroadcastInfo.GetLiveSeq());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // The body is Void. The count comes only in the X-Resource-Count header, and when
                // that header is missing the old value stays.
                if (response.raw().headers().get("X-Resource-Count") != null) {
                    m_nLikeCnt = Integer.parseInt(response.raw().headers().get("X-Resource-Count"));
                    // m_nLikeCnt is written first, so the handler reads the new value when message
                    // 12 is handled.
                    m_cHandler.sendEmptyMessage(12);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Call<Void> call_detail;
                // VOD (type 1) passes false and live passes true. Both paths store the result in
                // m_nViewCnt and send message 13.
                if(m_nPlayType == 1){
                    call_detail = apiService().getBroadcastViewCounts(m_cBroadcastInfo.GetLiveSeq(), false);
                    call_detail.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.raw().headers().get("X-Resource-Count") != null) {
                                m_nViewCnt = Integer.parseInt(response.raw().headers().get("X-Resource-Count"));
                                m_cHandler.sendEmptyMessage(13);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {

                        }
                    });
                }else{
                    call_detail = apiService().getBroadcastViewCounts(m_cBroadcastInfo.GetLiveSeq(), true);
                    call_detail.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.raw().headers().get("X-Resource-Count") != null) {
                                m_nViewCnt = Integer.parseInt(response.raw().headers().get("X-Resource-Count"));
                                m_cHandler.sendEmptyMessage(13);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {

                        }
                    });
                }
            }
        });
        t.start();
        Thread t2 = new Thread(new Runnable() {
            @Override
            public void run() {
                Call<s_2> call_detail = apiService().getToastNotifications(m_cBroadcastInfo.GetLiveSeq());
                call_detail.enqueue(new Callback<s_2>() {
                    @Override
                    public void onResponse(Call<s_2> call, Response<s_2> response) {
                        try {
                            // The body is parsed through its toString form. If broadcastNotice is
                            // absent, the previous notice is kept but message 14 is still sent. On
                            // a null body or bad JSON the exception is swallowed and nothing is
                            // sent.
                            JSONObject notice = new JSONObject(response.body().toString());
                            if (notice.has("broadcastNotice")) {
                                m_strNotice = notice.getString("broadcastNotice");
                            }
                            m_cHandler.sendEmptyMessage(14);
                        } catch (Exception e) {
                        }
                    }

                    @Override

                    public void onFailure(Call<s_2> call, Throwable t) {

                    }
                });
            }
        });
        t2.start();

    }

    private void initWithBroadcastData() {
        Call<Void> call1 = apiService().getBroadcastCarsCount(m_cBroadcastInfo.GetLiveSeq());
        call1.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call1, Response<Void> response) {
                if (response.raw().headers().get("X-Resource-Count") != null) {
                    int nBadge = Integer.parseInt(response.raw().headers().get("X-Resource-Count"));
                    m_tvBadge.setText("" + nBadge);
                    // One digit uses the narrow badge. For example, 7 gives badge2 at 14 px, and
                    // 12 gives badge at 18 px.
                    if (nBadge < 10) {
                        m_tvBadge.setBackgroundResource(R.drawable.badge2);
                        m_tvBadge.setWidth(14);
                    } else {
                        m_tvBadge.setBackgroundResource(R.drawable.badge);
                        m_tvBadge.setWidth(18);
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call1, Throwable t) {

            }
        });
        Log.e("LiveActivity", "InitResource : m_nPlayType "+m_nPlayType);
        Log.e("LiveActivity", "InitResource : Guest ID : "+m_strGuestID);
        Call<s_2> callHost = apiService().fetchShowHostProfileInfo(
                m_cBroadcastInfo.GetHostUserKey());
        callHost.enqueue(new Callback<s_2>() {
            @Override
            public void onResponse(Call<s_2> call, Response<s_2> response) {
                // m_cHostInfo can be null here. In that case the name falls back to the
                // broadcast's host name.
                m_cHostInfo = new Gson().fromJson(response.body(), stHostInfo.class);
                String _hostName;
                if (m_cHostInfo != null) {
                    m_cHostInfo.getProfileImg();
                    _hostName =m_cHostInfo.getNickname();
                }else{
                    _hostName = "";
                }
                m_tvTitle.setText(m_cBroadcastInfo.GetTitle());

                // The literal text "null" counts as no nickname. If GetHostUserNm is also null,
                // the name view is hidden rather than left blank.
                if(_hostName != null && _hostName.length()>0 && _hostName.compareTo("null") != 0){
                    m_tvHostName.setText(_hostName);
                }else{

                    if(m_cBroadcastInfo.GetHostUserNm()!=null) {
                        m_tvHostName.setText(m_cBroadcastInfo.GetHostUserNm());
                    }else {
                        m_tvHostName.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<s_2> call, Throwable t) {

            }
        });

        Call<s_2> callEvents = apiService().events("ATTENDANCE");
        callEvents.enqueue(new Callback<s_2>() {
            @Override
            public void onResponse(Call<s_2> call, Response<s_2> response) {
                try {
                    if (response != null && response.body() != null) {
                        attendanceEvent = m_apiParser.parseEvents(String.valueOf(response.body()));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<s_2> call, Throwable t) {

            }
        });

        // Live broadcasts load banners. VOD loads bookmarks, which are handed to the player.
        if(m_nPlayType == 0){
            Call<s_2> callBroadcastBanners = apiService().broadcasts_banners(m_cBroadcastInfo.GetLiveSeq() + "");
            callBroadcastBanners.enqueue(new Callback<s_2>() {
                @Override
                public void onResponse(Call<s_2> call, Response<s_2> response) {
                    try {
                        banners = m_apiParser.parseBroadcastBanners(String.valueOf(response.body()));
                        // A null or empty banner list hides both the container and the slider.
                        if (banners != null && banners.length() != 0) {
                            fl_slider_container.setVisibility(View.VISIBLE);
                            bannerSliderView.setVisibility(View.VISIBLE);
                            // The slider auto-cycles to the right, moving every 3 s with a 1000 ms
                            // transition.
                            bannerSliderView.setAutoCycleDirection(bannerSliderView.AUTO_CYCLE_DIRECTION_RIGHT);
                            bannerSliderView.setScrollTimeInSec(3);
                            bannerSliderView.setSliderAnimationDuration(1000);
                            bannerSliderView.setAutoCycle(true);
                            bannerSliderView.startAutoCycle();
                            bannerAdapter.renewItems(banners);
                        } else {
                            fl_slider_container.setVisibility(View.GONE);
                            bannerSliderView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<s_2> call, Throwable t) {
                    // On failure only the slider is hidden; the container keeps its current
                    // visibility.
                    bannerSliderView.setVisibility(View.GONE);
                }
            });
        }else{
            Call<s_2> callBroadcastBookmarks = apiService().broadcasts_bookmarks(m_cBroadcastInfo.GetLiveSeq());
            callBroadcastBookmarks.enqueue(new Callback<s_2>() {
                @Override
                public void onResponse(Call<s_2> call, Response<s_2> response) {
                    try {
                        Logger.d("CHA", String.valueOf(response.body()));
                        ParseForAPIResult parser = new ParseForAPIResult();
                        bookmarks = parser.ParseToBookmarks(String.valueOf(response.body()));
                        mSuperPlayerView.SetBookmarks(bookmarks);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<s_2> call, Throwable t) {

                }
            });
        }


        // This profile request is used only for profileImg, drawn as a circle in the host
        // thumbnail. A bad or missing field is logged and the thumbnail is left unchanged.
        Call<s_2> callShowHost = apiService().fetchShowHostProfileInfo(m_cBroadcastInfo.GetHostUserKey());
        callShowHost.enqueue(new Callback<s_2>() {
            @Override
            public void onResponse(Call<s_2> call, Response<s_2> response) {
                if (response != null && response.body() != null) {
                    try {
                        Logger.d("CHA", String.valueOf(response.body()));
                        ParseForAPIResult parser = new ParseForAPIResult();
                        showHostData = parser.ParseToShowhost(String.valueOf(response.body()));
                        try {
                            String profileImg = showHostData.getString("profileImg");

                            ImageUtil.setCircleImageUri(LiveActivity.this, m_ivHostThumb, profileImg, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<s_2> call, Throwable t) {

            }
        });

        // The parsed list is only stored in cars; nothing on screen changes here.
        Call<s_2> callBroadcastsCars = apiService().show_hosts_live_cars(m_cBroadcastInfo.GetLiveSeq() + "", 0, 100);
        callBroadcastsCars.enqueue(new Callback<s_2>() {
            @Override
            public void onResponse(Call<s_2> call, Response<s_2> response) {
                try {
                    Logger.d("CHA", String.valueOf(response.body()));
                    ParseForAPIResult parser = new ParseForAPIResult();
                    cars = parser.parseBroadcastCars(String.valueOf(response.body()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<s_2> call, Throwable t) {
            }
        });

        // These are the starting values, shown until the count requests answer. The view count is
        // live plus VOD: 1,200 + 34,500 gives 35,700, shown as "35,700".
        int nLive = m_cBroadcastInfo.GetLiveViewCnt();
        int nVod = m_cBroadcastInfo.GetVodViewCnt();
        m_nLikeCnt = m_cBroadcastInfo.GetLikeCnt();
        m_nViewCnt = nLive + nVod;
        m_strNotice = m_cBroadcastInfo.GetLiveNotice();
        DecimalFormat myFormatter = new DecimalFormat("###,###");
        String viewCount = myFormatter.format(m_nViewCnt);
        String likeCount = myFormatter.format(m_nLikeCnt);
        m_tvViewCnt.setText(viewCount);
        m_tvLikeCnt.setText(likeCount);
        m_tvAlert.setVisibility(View.GONE);
        m_ivMove.setVisibility(View.GONE);
        m_lvIM.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The like state is stored per user key and live sequence. With no user key the unfilled
        // icon is always shown.
        if (getUserKey() != null) {
            if (getUserKey().length() > 0) {
                m_bIsLike = m_cSHPRE.GetReadBroadcstInfoForBoolean(getUserKey(), String.valueOf(m_cBroadcastInfo.GetLiveSeq()));
            }
        }
        if (getUserKey() != null && getUserKey().length() > 0) {
            if (m_bIsLike)
                m_ivLike.setImageDrawable(getResources().getDrawable(R.drawable.like_fill));
            else
                m_ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
        } else {
            m_ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
        }
        m_vPlayer.requestFocus();
    }

    private String getUserKey(){
        String U_KEY = Preferences.getInstance().getValue(Preferences.USER_KEY, "");
        return U_KEY;
    }

    /**
     * Takes the text after the first '?'; with no '?', the whole string is searched. Returns the
     * first pair that starts with "name=", or "" if none does. The value is not URL-decoded, and
     * every "name=" inside the pair is removed. For example, "x?id=5&t=2" with "id" gives "5".
     */
    private String getValueByName(String url, String name) {
        String data = url.substring(url.indexOf("?") + 1);
        String spP[] = data.split("&");
        for (String sp : spP) {
            if (sp.startsWith(name + "=")) {
                sp = sp.replace(name + "=", "");
                return sp;
            }
        }
        return "";
    }

    private void initCountDown() {
        // The "soon" layout must be visible before the countdown starts updating it.
        layout_live_soon.setVisibility(View.VISIBLE);
        startCountDown();
    }

    private void initGroupListener() {
        if (mIsAttachTuikit) {
            // The receiver is created once and reused, and it wraps the same mGroupListener that
            // the direct path uses.
            if (mGroupListenerBroadcast == null) {
                mGroupListenerBroadcast = new GroupListenerBroadcastReceiver(mGroupListener);
            }
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mGroupListenerBroadcast,
                    new IntentFilter("V2TIMGroupNotify"));
        } else {
            V2TIMManager.getInstance().setGroupListener(mGroupListener);
        }
    }
// For Super Player
    private void initSuperVodGlobalSetting() {

        // The float window sits in the bottom-right corner at 350×600. For example, a 1080×1920
        // size gives a top-left of (730, 1320).
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int xEx = outSize.x;
        int yEx = outSize.y;
        Log.e("LiveActivity", "x=>"+xEx+",y=>"+yEx);

        SuperPlayerGlobalConfig tmpcfg = SuperPlayerGlobalConfig.getInstance();
        /********* 小窗功能 ******/
        tmpcfg.enableFloatWindow = true;
        //小窗默认位置
        //Default position of small window
        SuperPlayerGlobalConfig.TXRect rect = new SuperPlayerGlobalConfig.TXRect();
        rect.x = xEx - 350; rect.y = yEx - 600;
        rect.width = 350; rect.height = 600;
        tmpcfg.floatViewRect = rect;

        /********* 播放器配置项 ******/

        /* 配置缓存文件最大个数
         * Configure the maximum number of cached files */
        tmpcfg.maxCacheItem = 5;
        // 配置硬件加速 Configure hardware acceleration
        tmpcfg.enableHWAcceleration = true;
        //渲染模式
        tmpcfg.renderMode = 0;
        // RTMP 链接转 HTTP 配置 RTMP link to http configuration
        tmpcfg.playShiftDomain = "";

    }

    /**
     * Brings the shared g_arrGroupMember in line with the server's member list. Members new on the
     * server are added and members no longer listed are removed. isError is not read.
     */
    private void fetchGroupMemberList(final String groupID, final boolean isError) {
        V2TIMManager.getGroupManager().getGroupMemberList(groupID,
                V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e("LiveActivity", "loadGroupMembers failed, code: " + code + "|desc: " + desc);
                    }

                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                        ArrayList<IMUserInfo> tmpArray = new ArrayList<IMUserInfo>();
                        for(int i = 0; i < v2TIMGroupMemberInfoResult.getMemberInfoList().size(); i++){
                            V2TIMGroupMemberFullInfo tmpFull = v2TIMGroupMemberInfoResult.getMemberInfoList().get(i);
                            Log.e("LiveActivity", "Group Member List : " + tmpFull.getUserID() + "/" + tmpFull.getNickName());
                            tmpArray.add(new IMUserInfo(tmpFull.getUserID(), tmpFull.getNickName()));
                        }
                        ArrayList<IMUserInfo> arrTmpMember = RalsarexApplication.getInstance().g_arrGroupMember;
                        ArrayList<IMUserInfo> arrDiff = compareAndDel(tmpArray , arrTmpMember);
                        // Captures the first newly added member whose ID has no "Guest_" and is
                        // not the text "null", compared ignoring case.
                        boolean bExistFirstHost = false;
                        String strFirstHostID = "";
                        for(int k = 0; k < arrDiff.size(); k++){
                            Log.e("LiveActivity", "Add Member : " + arrDiff.get(k));
                            RalsarexApplication.getInstance().g_arrGroupMember.add(arrDiff.get(k));
                            if(arrDiff.get(k).userId.contains("Guest_")){

                            }else if(arrDiff.get(k).userId.compareToIgnoreCase("null") == 0){

                            }else{
                                if(!bExistFirstHost){
                                    bExistFirstHost = true;
                                    strFirstHostID = arrDiff.get(k).userId;
                                }
                            }
                        }
                        // arrTmpMember is the same list as g_arrGroupMember, so it already holds
                        // the members just added. Those are in tmpArray too, so only departed
                        // members are left here.
                        arrDiff = compareAndDel(arrTmpMember, tmpArray);
                        for(int k = 0; k < arrDiff.size(); k++){
                            Log.e("LiveActivity", "Del Member : " + arrDiff.get(k).userId);
                            RalsarexApplication.getInstance().g_arrGroupMember.remove(arrDiff.get(k));

                        }
                    }
                });
    }

    /**
     * Returns a copy of list1; neither input is modified. Membership is tested by userId, but the
     * removal goes through List.remove, which matches by equals.
     */
    private static ArrayList<IMUserInfo> compareAndDel(ArrayList<IMUserInfo> list1,
                                                         ArrayList<IMUserInfo> list2) {

        //返回去掉后的list1
        ArrayList<IMUserInfo> newList = new ArrayList<IMUserInfo>();

        //将list1中list2含有的元素去掉
        newList.addAll(list1);
        for(IMUserInfo  t : list2){
            boolean bExist = contains(list1, t);
            if(bExist){
                newList.remove(t);
            }
        }

        return newList;
    }
    /**
     * A null list gives false. The userId comparison is exact and case-sensitive.
     */
    private static Boolean contains(ArrayList<IMUserInfo> list1, IMUserInfo userInfo){
        Boolean bresult = false;
        boolean bExist = false;
        if(list1 != null){
            for(IMUserInfo item : list1){
                int num = item.userId.compareTo(userInfo.userId);
                if(num==0){
                    bExist = true;
                    break;
                }
            }
        }else{
            return bresult;
        }


        return  bExist;
    }

    /**
     * Exact, case-sensitive lookup in the shared member list. Returns null when there is no list
     * or no match.
     */
    private static IMUserInfo findIMUser(String userID){
        ArrayList<IMUserInfo> tmpArray = RalsarexApplication.getInstance().g_arrGroupMember;
        if(tmpArray != null) {
            for (IMUserInfo tmpIM : tmpArray) {
                if (tmpIM.userId.compareTo(userID) == 0) {
                    return tmpIM;
                }
            }
        }
        return null;
    }

    public static void invokeInitPlayer (LiveActivity liveActivity,
                                         int i) {
        liveActivity.handleInitPlayerEvent (i);
    }

    /**
     * Returns the window's own brightness override. It is -1 (BRIGHTNESS_OVERRIDE_NONE) when the
     * window follows the system setting, otherwise a value from 0 to 1.
     */
    public static float getActivityBrightness(Activity activity) {
        float value;
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        value = attributes.screenBrightness;
        return value;
    }
}
