package com.ralsarex.pages.live;

import network.HttpClient;

import rest.Call;
import rest.Callback;
import rest.Response;
import rest.Retrofit;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import converter.ConverterFactory;

import com.airbnb.lottie.LottieAnimationView;
import com.ralsarex.common.Logger;
import com.ralsarex.common.ToastUtil;
import com.ralsarex.listener.ApiServiceInterface;
import com.ralsarex.live.BroadcastBannersAdapter;
import com.ralsarex.live.DialogAlert;
import com.ralsarex.live.InterfaceForSHPRE;
import com.ralsarex.live.ParseForAPIResult;
import com.ralsarex.live.play.SuperPlayerView;
import com.ralsarex.live.player.superplayer.SuperVodListLoader;
import com.ralsarex.live.player.superplayer.VideoModel;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.live.stHostInfo;
import com.ralsarex.live.stVodInfo;
import com.ralsarex.token.Preferences;
import com.smarteist.autoimageslider.SliderView;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.impl.room.impl.GroupListenerBroadcastReceiver;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import logging.LoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONObject;
import model.BroadcastDetailResult;

public class LiveActivity extends AppCompatActivity implements GroupChatManagerKit.GroupNotifyHandler,
        SuperVodListLoader.OnVodInfoLoadListener,
        SuperPlayerView.OnSuperPlayerViewCallback {
    public static final String TAG = "LiveActivity";
    private static final int LIST_TYPE_LIVE = 0;
    private static final int LIST_TYPE_VOD = 1;

    public Context mContext;
    private ArrayList<VideoModel> mVodList;
    private ArrayList<VideoModel> mLiveList;
    private boolean mDefaultVideo;
    private int mVideoCount;
    /**
     * This is static, so it is shared by every LiveActivity instance and outlives any single one.
     */
    private static SuperPlayerView mSuperPlayerView;

    /**
     * This is static and starts as null. It is not cleared by any code in this class.
     */
    public static Activity m_cAct = null;

    public final static int MSG_LIKE = 101;
  
    private LinearLayout layout_time;
    private LinearLayoutCompat liveOptionLayout;
    private ImageView imageViewLeft;
    private ImageView imageViewRight;
    
    private Preferences preferences;

    public int m_nLikeCnt = 0;
    public int m_nViewCnt = 0;
    

    public String m_strNotice = "";
    public List<String> m_strNoticeList = new ArrayList<>();

    public boolean m_bIsFirstGetHeight = true;
    public int m_nDeviceHeight = 0;
    public int m_nDeviceWidth = 0;
    public boolean isKeyboardShowing = false;
    public boolean lastitemVisibleFlag = false;
    public boolean m_bIsShow = false;
    public boolean m_bIsScrolled = false;

    private RelativeLayout m_vPlayer = null;
    private LinearLayout m_llIM = null;
    private ListView m_lvIM = null;
    private ImageView m_ivLogo = null;
    private ImageView m_ivHostThumb = null;
    private ImageView m_ivShare = null;
    private ImageView m_ivReport = null;
    private ImageView m_ivSetting = null;
    private ImageView iv_off_full = null;
    private ImageView m_ivResolution = null;
    private ImageView m_ivProductThumb = null;
    private ImageView mNicknamChange = null;
    private ImageView ivEvent = null;
    private ImageView iv_animation1_tl = null;
    private ImageView iv_animation_tr = null;
    private ImageView iv_animation_br = null;
    private ImageView iv_animation_bl = null;
    private ImageView iv_animation_cr = null;
    private ImageView iv_animation_cl = null;
    private ImageView iv_animation_ct = null;
    private FrameLayout lyBackground = null;


    private TextView m_tvBadge = null;
    private ImageView m_ivLike = null;
    private ImageView m_ivVodBookmark = null;
    private ImageView m_ivVodChat = null;
    private EditText m_etInputMsg = null;
    private LottieAnimationView m_cLottieStar = null;
    private TextView m_tvTitle = null;
    private TextView m_tvHostName = null;
    private TextView m_tvViewCnt = null;
    private TextView m_tvLikeCnt = null;
    private TextView m_tvNotice = null;
    private CardView m_cvNotice = null;
    private Button m_btnMsgMode = null;


    private TextView remain_minute = null;
    private TextView remain_seconds = null;

    private LinearLayout ll_control = null;
    private LinearLayout ll_volume = null;
    private LinearLayout ll_bright = null;
    private LinearLayout ll_brightness_opacity = null;
    private RelativeLayout rl_control_box = null;
    private AppCompatImageView iv_control_box = null;
    private TextView tv_control_box = null;
    private FrameLayout fl_chatContainer = null;
    private FrameLayout fl_slider_container = null;
    private ImageView bt_close_slider = null;
    

    private TextView m_tvAlert = null;
    private ImageView m_ivLiveTag = null;
    private ImageView m_ivMove = null;

    private LinearLayout m_lyLiveTitle = null;
    private LinearLayout m_lyLiveBottom = null;
    private LinearLayout m_llBrightness = null;
    private FrameLayout m_lyLikeAnim = null;

    
    private IMAdapter m_IMAdapter = null;
    private View m_View = null;
    private JSONArray banners, bookmarks, cars;
    private JSONArray chatHistory;
    private JSONObject showHostData, attendanceEvent;
    private ReceiveMassgeHandler m_cHandler = null;

    private List<MessageInfo> mDataSource = new ArrayList<>();
    private AlertDialog m_AlertDlg = null;

    private String m_strIMNickname = "";
    private String m_strIMUserID = "";
    private String m_strGuestID = "";

    private int mDataType = 0;

    private InputMethodManager m_cIMM = null;

    /**
     * These Handlers are created during field initialisation. Each is bound to the looper of the
     * thread that constructs the activity.
     */
    private final Handler m_cUpdateHandler = new Handler();
    private final Handler m_cLikeHandler = new Handler();
    private final Handler m_cLikeRegHandler = new Handler();
    private final Handler m_cStarHandler = new Handler();
    private final Handler m_cNotifyHandler = new Handler();
    private final Handler m_cEnterMemberHandler = new Handler();


    private long m_lCurTimeStamp = 0;
    private ParseForAPIResult m_cPrs = null;
    private InterfaceForSHPRE m_cSHPRE = null;
    private stBroadcastInfo m_cBroadcastInfo = null;
    private stHostInfo m_cHostInfo = null;
    private JSONArray m_arrVodInfo = null;
    private stVodInfo m_cVodInfo = null;
    private String m_strUserSig = "";
    private int m_nPlayType = 0;
    private DialogAlert m_cDlgAlert = null;

    private long mLastClickTime = 0;
    private boolean isFullScreenMode = false;
    private boolean m_bIsLike = false;
    private boolean m_bIsHome = false;
    private boolean m_bIsPause = false;
    private Timer m_cTimer = null;
    private Timer m_cStarTimer = null;
    private LikeAnimationTask m_AsycLikeAnim = null;
    private Timer m_cNotifyTimer = null;

    private Timer m_cEnterMemberTimer = null;

    private int m_nPrevAct = 0;

    private boolean isBlack = false;

    private float m_fCurPlayTime = 0;

    private boolean mIsAttachTuikit = true;

    private GroupListenerBroadcastReceiver mGroupListenerBroadcast;
    private ChatInfo mChatInfo;
    private GroupInfo mGroupInfo;
    private Handler mDelegateHandler;
    private GroupChatManagerKit mGroupChatManager;
    private AbsChatLayout mAbsChatLayout;
    private LiveRoomGroupListener mGroupListener;

    private ParseForAPIResult m_apiParser = new ParseForAPIResult();
    private int viewerCnt;
    private SliderView bannerSliderView;
    private BroadcastBannersAdapter bannerAdapter;
    private RelativeLayout layout_live_soon = null;
    private boolean live_soon_state = false;
    private CountDownTimer mCountDownTimer = null;

    private Boolean startBroadcastState = false;
    private Timer timerControl, timerIsPlaying;

    /**
     * Each call builds a new client, interceptor and service instance. Nothing is cached between
     * requests.
     */
    public ApiServiceInterface apiService() {
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
        loggingInterceptor.setLevel(4);
        HttpClient.Builder clientBuilder = new HttpClient.Builder();
        clientBuilder.interceptors.add(loggingInterceptor);
        HttpClient client = new HttpClient(clientBuilder);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client = client;
        retrofitBuilder.baseUrl("https://live-api.example");
        retrofitBuilder.converterFactories.add(ConverterFactory.create());
        return retrofitBuilder.build().create(ApiServiceInterface.class);
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again. Any restart must create a new Timer.
     * The fields keep pointing at the cancelled timers.
     */
    private void CountUpdateStop() {
        if (m_cTimer != null) {
            m_cTimer.cancel();
        }
        if (m_cStarTimer != null) {
            m_cStarTimer.cancel();
        }
    }

    private void EnterRoom() {

        Log.e(TAG, "EnterRoom : " + m_nPlayType);
        // The entry alert is shown only when m_nPlayType is 0, the same play type that logs into
        // IM in InitBroadcast.
        if (m_nPlayType == 0) {
            m_tvAlert.setVisibility(View.VISIBLE);
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread. The view change is posted to
                    // m_cNotifyHandler, which uses the looper of the thread that built this
                    // activity.
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            m_tvAlert.setVisibility(View.GONE);
                            StopNotifyTimer();
                        }
                    };
                    m_cNotifyHandler.post(run);
                }
            };
            m_cNotifyTimer = new Timer();
            // The task first runs after 2000 ms and then every 1000 ms, but that first run hides
            // the alert and stops this timer. In practice the alert stays visible for about two
            // seconds.
            m_cNotifyTimer.schedule(timerTask, 2000, 1000);
        }
    }

    /**
     * mSuperPlayerView is static, so this closes the float window of whichever instance assigned
     * it last.
     */
    public static void FloatWindowClose() {
        if (mSuperPlayerView != null) {
            mSuperPlayerView.onFloatWindowClose();
        }
    }

    private void IMEnterGroup() {
        
        // IMEnterGroup needs m_cBroadcastInfo to be filled first. Any exception here, including a
        // null m_cBroadcastInfo, is swallowed without a log.
        try {
        	String groupID = m_cBroadcastInfo.GetIMGroupId();
        	String userKey = m_cBroadcastInfo.GetStreamName();
        	
        	
    
            // An existing mChatInfo is reused and overwritten with the current group and stream
            // name.
            if (mChatInfo == null) {
                mChatInfo = new ChatInfo();
            }

            Log.e(TAG, "IM ChatName : " + userKey);
            Log.e(TAG, "IM GroupID : " + groupID);

            mChatInfo.setType(2);
            mChatInfo.setChatName(userKey);
            mChatInfo.setId(groupID);

            Intent chatIntent = new Intent();
            // ChatInfo travels to InitIMView through Intent extras and is read back with
            // getSerializable. It goes through as a Serializable extra.
            chatIntent.putExtra("chatInfo", mChatInfo);
            InitIMView(chatIntent);

            // IMJoin's onSuccess also calls fetchGroupMemberList, so a successful join fetches the
            // member list a second time.
            fetchGroupMemberList(groupID, false);

        } catch (Exception e) {

        }
    }


    private void IMJoin(String groupID) {
        Log.e(TAG, "IMJoin");
        // A null or empty group ID returns without joining, so the member list fetch and the
        // member timer never start.
        if(groupID == null || groupID.length() == 0) {
            return;
        }

        V2TIMManager.getInstance().joinGroup(groupID, "", new V2TIMCallback() {
            @Override
            public void onError(int code, String msg) {
                // Code 10010 shows a "chat room does not exist" toast. The member list fetch and
                // the member timer do not run.
                if (code == 10010) {
                    ToastUtil.show(LiveActivity.this, "존재하지 않는 채팅룸입니다.", false);
                } else if (code == 10013) {
                    // Code 10013 is handled like a successful join, so the member list fetch and
                    // the member timer run just as after a normal join.
                    onSuccess();
                } else {
                    Log.e(TAG, "enter room fail, code:" + code + " msg:" + msg);
                }
            }

            @Override
            public void onSuccess() {
                fetchGroupMemberList(groupID, false);
                Log.e(TAG, "IMJoin OnSuccess");
                SetGroupMemberTimer(groupID);
            }
    
        });
    }

    /**
     * 그룹 멤버 강제 퇴장
     */
    private void IMKickMemberOfGroup(List<String> userID) {
        // A null or empty list returns before any request is made.
        if (userID == null || userID.size() <= 0) {
            return;
        }

        V2TIMGroupManager groupManager = V2TIMManager.getGroupManager();
        if (groupManager != null) {

            // mGroupInfo is set only in InitIMView. Calling this before the IM view is built
            // throws on getId().
            groupManager.kickGroupMember(mGroupInfo.getId(), userID, "", new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
                @Override
                public void onError(int code, String desc) {
                    TUIKitLog.e(TAG, "removeGroupMembers failed, code: " + code + "|desc: " + desc);
                    Log.e(LiveActivity.TAG, "removeGroupMembers failed, code: " + code + "|desc: " + desc);
                    ToastUtil.show(LiveActivity.this, "강제 퇴장에 실패하였습니다. (" + code + ")", false);
                }

                @Override
                public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResultList) {
                    List<String> reqFailResult = new ArrayList<>();
                    for (int i = 0; i < v2TIMGroupMemberOperationResultList.size(); i++) {
                        V2TIMGroupMemberOperationResult operationResult = v2TIMGroupMemberOperationResultList.get(i);
                        if (operationResult.getResult() == 1) {
                            reqFailResult.add(operationResult.getMemberID());
                        }
                    }

                    Log.e(LiveActivity.TAG, "muteGroupMember onSuccess : ");
                    ToastUtil.show(LiveActivity.this, "강제 퇴장 처리하였습니다.", true);
                }
            });
        }
    
    }

    /**
     * 그룹 멤버 채팅 차단
     */
    private void IMMuteMemberOfGroup(List<String> userID) {
        // A null or empty list returns before any request is made.
        if (userID == null || userID.size() <= 0) {
            return;
        }

        V2TIMGroupManager groupManager = V2TIMManager.getGroupManager();
        if (groupManager != null) {

            Log.e(LiveActivity.TAG, "muteGroupMember : " + userID.get(0));

            // Only the first ID in the list is muted. The duration is in seconds: 60 * 60 * 24 =
            // 86400, one day.
            groupManager.muteGroupMember(mGroupInfo.getId(), userID.get(0), (60 * 60 * 24), new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    Log.e(LiveActivity.TAG, "muteGroupMember failed, code: " + code + "|desc: " + desc);
                    ToastUtil.show(LiveActivity.this, "채팅 차단에 실패하였습니다. (" +code + ")", false);
                }

                @Override
                public void onSuccess() {
                    Log.e(LiveActivity.TAG, "muteGroupMember onSuccess : ");
                    ToastUtil.show(LiveActivity.this, "채팅 차단 처리하였습니다.", true);
                }
            });
        }

    }

    private void InitBroadcast(Integer broadcastId, boolean startBroadcastState) {
        apiService().broadcast_detail(broadcastId).enqueue(new Callback<BroadcastDetailResult>() {
            @Override
            public void onResponse(Call<BroadcastDetailResult> call, Response<BroadcastDetailResult> result) {
                try {
                    // result.body is turned into text with String.valueOf before parsing. A null
                    // body becomes the string "null", and the parser receives that.
                    JSONObject resData = m_apiParser.parseBroadcastDetail(String.valueOf(result.body));
                    Logger.e("SEARCH", String.valueOf(result.body));
                    if (resData != null) {
                        try {
                            // A failure anywhere in this block is caught here. The view count
                            // request below still runs with whatever m_cBroadcastInfo already
                            // holds.
                            m_cBroadcastInfo.fillWithJson(resData);

                            // When startBroadcastState is true, the player starts whatever status
                            // the server reports. Otherwise a "BEFORE" status shows the countdown
                            // instead of playing.
                            if(startBroadcastState){
                                live_soon_state = false;
                                InitPlayer();
                            }else {
                                if(m_cBroadcastInfo.GetStatus().equals("BEFORE")){
                                    live_soon_state = true;
                                    initCountDown();
                                }else{
                                    live_soon_state = false;
                                    InitPlayer();
                                }
                            }

                            // IM login and setup happen only for play type 0. Other play types get
                            // broadcast data but no chat.
                            if(m_nPlayType == 0) {
                                IMLogin();
                                SetIMInfo();
                            }
                            initWithBroadcastData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(LiveActivity.this, "방송정보가 없습니다.", Toast.LENGTH_LONG).show();
                    }
                    if (getUserKey() != null && getUserKey().length() > 0) {
                        boolean bIsHost = (m_cBroadcastInfo.GetStatus().compareTo("10") == 0);
                        bIsHost = false;
                    } else {
                        boolean bIsHost = (m_cBroadcastInfo.GetStatus().compareTo("10") == 0);
                        bIsHost = (m_cBroadcastInfo.GetStatus().compareTo("ING") == 0);
                    }

                    // This view count request runs after every detail response, even when the
                    // detail could not be parsed. It needs m_cBroadcastInfo to be non-null, or the
                    // outer catch swallows the failure.
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("userKey", getUserKey());
                    apiService().countBroadcastViews(m_cBroadcastInfo.GetLiveSeq(), hashMap).enqueue(new Callback<BroadcastDetailResult>() {
                        @Override
                        public void onResponse(Call<BroadcastDetailResult> call, Response<BroadcastDetailResult> result) {
                        }

                        @Override
                        public void onFailure(Call<BroadcastDetailResult> call, Throwable t) {
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BroadcastDetailResult> call, Throwable t) {
                Log.d("CHA", "FAILED1");
            }
        });

    }

    private void InitIMView(Intent data) {

        // getChatManager reads mGroupChatManager when it is called, not when this layout is built.
        // Nothing may call it before mGroupChatManager is assigned below.
        mAbsChatLayout = new AbsChatLayout(this) {
            @Override
            public ChatManagerKit getChatManager() {
                return mGroupChatManager;
            }
        };

        // The extras must hold a "chatInfo" entry. IMEnterGroup always puts one, but an Intent
        // with no extras makes getExtras() return null and this line throws.
        mChatInfo = (ChatInfo) data.getExtras().getSerializable("chatInfo");
        if(mChatInfo == null) {
            Log.e(TAG, "InitIMView : mChatInfo is Null");
            return;
        }
        mAbsChatLayout.setChatInfo(mChatInfo);


        // The join is asynchronous. The listener, chat manager and group info below are set up
        // before the join result arrives.
        IMJoin(mChatInfo.getId());
        initGroupListener();
        
        // This handler is bound to the main looper explicitly, whatever thread runs InitIMView.
        mDelegateHandler = new Handler(Looper.getMainLooper());
        mGroupChatManager = GroupChatManagerKit.getInstance();
        mGroupChatManager.setGroupHandler(this);

        GroupInfo info = new GroupInfo();
        info.setId(mChatInfo.getId());
        info.setChatName(mChatInfo.getChatName());


        // mGroupInfo is assigned here and nowhere else. The kick and mute calls depend on it.
        mGroupChatManager.setCurrentChatInfo(info);
        mGroupInfo = info;

        loadChatMessages(null);
        loadApplyList();



        Log.e(TAG, "InitIMView Group ID : " + mChatInfo.getId());
        Log.e(TAG, "InitIMView Chat Name : " + mChatInfo.getChatName());
        Log.e(TAG, "InitIMView User Key : " + m_strIMNickname);
        Log.e(TAG, "InitIMView IM USER ID : " + m_strIMUserID);
        Log.e(TAG, "InitIMView Guest ID : " + m_strGuestID);


        // The receive handler is attached after the chat manager and current chat info are set, so
        // incoming messages reach m_cHandler.
        getChatManager().SetHandler(m_cHandler);

        Log.e(TAG, "InitIMView getConversationManager : " + mChatInfo.getId());

        V2TIMManager.getConversationManager().getConversation(mChatInfo.getId(), new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onError(int code, String desc) {
            	Log.e(TAG, "getConversation error:" + code + ", desc:" + desc);
            }
    
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                Log.e(TAG, "InitIMView getConversationManager onSuccess");
            }
        });
    }

}
