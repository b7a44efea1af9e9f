/*
 * Plays one broadcast, live or VOD, and runs its chat, counters and overlays. onCreate binds the
 * views and reads the broadcast id from a deep link or from intent extras. InitBroadcast then
 * fetches the broadcast detail and starts either a pre-start countdown or the player. For live
 * play it logs into the IM service, joins the broadcast's group chat and polls the member list
 * every ten seconds. Chat refreshes and the like, view and notice counts reach the views as
 * numbered messages on ReceiveMassgeHandler. Float-window state lives in the application
 * singleton, and the lifecycle callbacks read it to decide whether to pause, resume or reset the
 * static player view.
 */
package com.ralsarex.pages.live;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.icu.text.DecimalFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import retrofit2.converter.gson.GsonConverterFactory;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.R;
import com.ralsarex.activity.DelegatingListener;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.common.Logger;
import com.ralsarex.common.ToastUtil;
import com.ralsarex.listener.ApiServiceInterface;
import com.ralsarex.live.BroadcastBannersAdapter;
import com.ralsarex.live.DefinedCode;
import com.ralsarex.live.DialogAlert;
import com.ralsarex.live.GenerateTestUserSig;
import com.ralsarex.live.InterfaceForSHPRE;
import com.ralsarex.live.ParseForAPIResult;
import com.ralsarex.live.PopupActivity;
import com.ralsarex.live.PopupBookmarkActivity;
import com.ralsarex.live.PopupNoticeActivity;
import com.ralsarex.live.UserInfo;
import com.ralsarex.live.play.SuperPlayerGlobalConfig;
import com.ralsarex.live.play.SuperPlayerModel;
import com.ralsarex.live.play.SuperPlayerVideoId;
import com.ralsarex.live.play.SuperPlayerView;
import com.ralsarex.live.play.controller.TCControllerFloat;
import com.ralsarex.live.play.controller.TCControllerWindow;
import com.ralsarex.live.player.superplayer.SuperVodListLoader;
import com.ralsarex.live.player.superplayer.VideoModel;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.live.stHostInfo;
import com.ralsarex.live.stVodInfo;
import com.ralsarex.model.IMUserInfo;
import com.ralsarex.pages.home.HomeActivity;
import com.ralsarex.pages.showhost.ProfileActivity;
import com.ralsarex.token.Preferences;
import com.ralsarex.utils.HeightProvider;
import com.ralsarex.utils.ImageUtil;
import com.smarteist.autoimageslider.SliderView;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.impl.base.TRTCLogger;
import com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.impl.base.TXUserInfo;
import com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.impl.room.impl.GroupListenerBroadcastReceiver;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONObject;
import com.google.gson.JsonObject;

/**
 * Screen that plays one broadcast, either live or VOD. It also handles group notifications, VOD
 * list loading and player callbacks.
 *
 * Live broadcast screen. Chat taps open a mute/kick menu for the broadcast host and a chat report
 * dialog for everyone else.
 *
 * Viewer screen for one broadcast. Chat, count, like and notice updates all reach the UI through
 * ReceiveMassgeHandler message codes, and mDataSource is the list that m_lvIM shows.
 */
public class LiveActivity extends AppCompatActivity implements GroupChatManagerKit.GroupNotifyHandler,
        SuperVodListLoader.OnVodInfoLoadListener,
        SuperPlayerView.OnSuperPlayerViewCallback {
    public static final String TAG = "LiveActivity";
    /**
     * Compared with mDataType in InitPlayer, which takes its value from m_nPlayType, so these
     * follow the 0 live / 1 VOD codes noted on m_nPlayType.
     */
    private static final int LIST_TYPE_LIVE = 0;
    private static final int LIST_TYPE_VOD = 1;

    /**
     * Set to this in onCreate; initGroupListener and unInitGroupListener use it to reach
     * LocalBroadcastManager, so both must run after onCreate.
     */
    public Context mContext;
    private ArrayList<VideoModel> mVodList;          // 云点播视频列表
    private ArrayList<VideoModel> mLiveList;         // 腾讯云直播视频列表
    /**
     * Read from the play_default_video extra (default true) when InitPlayer runs.
     */
    private boolean mDefaultVideo;
    /**
     * Reset to 0 in InitPlayer and raised by one on each playNewVideo call.
     */
    private int mVideoCount;       // 视频数量
    /**
     * Static, so FloatWindowClose and showWindowMode can reach the player with no instance. It is
     * assigned only in InitPlayer, which runs after the broadcast detail arrives, so before that
     * these calls and PlayerViewListener do nothing or return early.
     */
    private static SuperPlayerView mSuperPlayerView;

    /**
     * This is static and starts as null. It is not cleared by any code in this class.
     * This is static, so it holds the most recently created instance.
     * This is static, so it refers to the last created instance. Like animations build their
     * LottieAnimationView with it as the context.
     */
    public static Activity m_cAct = null;

    /**
     * Message code for a like. The like button sends 100 for the animation and this code for the
     * like request and count refresh.
     */
    public final static int MSG_LIKE = 101;
  
    /**
     * Bound in InitResource alongside the countdown digits.
     */
    private LinearLayout layout_time;
    /**
     * Panel that onClickHideOption and onClickShowOption slide sideways. imageViewLeft and
     * imageViewRight swap visibility when each slide ends.
     */
    private LinearLayoutCompat liveOptionLayout;
    private ImageView imageViewLeft;
    private ImageView imageViewRight;
    
    /**
     * Initialised with setInit(this) in onCreate before InitResource runs. getUserKey reads the
     * same singleton, so user key lookups need this step first.
     */
    private Preferences preferences;

    /**
     * Seeded from the broadcast info in initWithBroadcastData, then replaced by the
     * X-Resource-Count header of the like count request; message 12 shows it only when above zero.
     */
    public int m_nLikeCnt = 0;
    /**
     * Seeded as live plus VOD views, then replaced by the X-Resource-Count header of the view
     * count request; message 13 shows it and onBackPressed returns it as viewCnt.
     */
    public int m_nViewCnt = 0;
    

    /**
     * Raw notice text, semicolon separated. It comes from the broadcast info first and later from
     * the toast notification request.
     */
    public String m_strNotice = "";
    /**
     * Filled by message 14 from m_strNotice. Its size decides whether the notice card comes back
     * when the chat input loses focus, and onClickNotice passes it to the popup.
     */
    public List<String> m_strNoticeList = new ArrayList<>();

    /**
     * One-shot flag for PlayerViewListener; the player's first measured size is kept and later
     * layouts are pinned back to it.
     */
    public boolean m_bIsFirstGetHeight = true;
    /**
     * Player height captured on the first layout. The brightness and volume bars scale their
     * height from it.
     */
    public int m_nDeviceHeight = 0;
    public int m_nDeviceWidth = 0;
    /**
     * Set by onKeyboardHeightChanged. A player tap or a chat row tap first hides the keyboard when
     * this is true and the input method accepts text.
     */
    public boolean isKeyboardShowing = false;
    /**
     * True when the last chat row is on screen; it hides the jump-to-bottom icon.
     */
    public boolean lastitemVisibleFlag = false;
    /**
     * Gate for showing the host menu or the report dialog. It is cleared when the tapped message
     * was sent by the user's own IM ID.
     */
    public boolean m_bIsShow = false;
    /**
     * Set on every onScroll call and cleared on each scroll state change.
     */
    public boolean m_bIsScrolled = false;

    /**
     * View references below are bound by findViewById in InitResource and stay null until it runs.
     */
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
    private ImageView m_ivNickname = null;
    private ImageView ivEvent = null;
    private ImageView iv_animation1_tl = null;
    private ImageView iv_animation_tr = null;
    private ImageView iv_animation_br = null;
    private ImageView iv_animation_bl = null;
    private ImageView iv_animation_cr = null;
    private ImageView iv_animation_cl = null;
    private ImageView iv_animation_ct = null;
    /**
     * Bound in InitResource.
     */
    private FrameLayout lyBackground = null;


    /**
     * Shows the broadcast's car count; initWithBroadcastData picks the background and width by
     * digit count.
     */
    private TextView m_tvBadge = null;
    private ImageView m_ivLike = null;
    /**
     * Shown only for VOD by SetLayout.
     */
    private ImageView m_ivVodBookmark = null;
    private ImageView m_ivVodChat = null;
    /**
     * Chat input. SetLayout makes it unfocusable, and only proccessAfterNickNameCheck makes it
     * focusable again.
     */
    private EditText m_etInputMsg = null;
    /**
     * Star animation view whose asset SetStarAnimUpdate changes at random every cycle.
     */
    private LottieAnimationView m_cLottieStar = null;
    private TextView m_tvTitle = null;
    private TextView m_tvHostName = null;
    //	시청자 카운트 
    private TextView m_tvViewCnt = null;
    //	좋아요 카운트 
    private TextView m_tvLikeCnt = null;
    //	공지사항 
    private TextView m_tvNotice = null;
    /**
     * Notice card. It is hidden while the chat input has focus and restored for live play when
     * notices exist.
     */
    private CardView m_cvNotice = null;
    /**
     * Its label switches between chat and question. A question label adds the question prefix to
     * sent text and resets to chat after each send.
     */
    private Button m_btnMsgMode = null;


    /**
     * Countdown digits filled by startCountDown's onTick.
     */
    private TextView remain_minute = null;
    private TextView remain_seconds = null;

    /**
     * Gesture overlay: ll_control and rl_control_box show while swiping, and ll_volume or
     * ll_bright shows the level as a bar height.
     */
    private LinearLayout ll_control = null;
    private LinearLayout ll_volume = null;
    private LinearLayout ll_bright = null;
    private LinearLayout ll_brightness_opacity = null;
    private RelativeLayout rl_control_box = null;
    private AppCompatImageView iv_control_box = null;
    private TextView tv_control_box = null;
    /**
     * Container for the chat area; SetLayout shows it only for live play.
     */
    private FrameLayout fl_chatContainer = null;
    /**
     * Banner slider container. It shows only when banners were returned, hides while typing and
     * closes with bt_close_slider.
     */
    private FrameLayout fl_slider_container = null;
    private ImageView bt_close_slider = null;
    

    /**
     * Entry notice text. onGroupMemberEnter fills it and EnterRoom hides it again about two
     * seconds later.
     */
    private TextView m_tvAlert = null;
    private ImageView m_ivLiveTag = null;
    /**
     * Jump-to-bottom icon for the chat list, driven by the scroll listener.
     */
    private ImageView m_ivMove = null;

    private LinearLayout m_lyLiveTitle = null;
    private LinearLayout m_lyLiveBottom = null;
    private LinearLayout m_llBrightness = null;
    //	좋아요 애니메이션 
    private FrameLayout m_lyLikeAnim = null;

    
    //	IM 메시지 목록. 
    private IMAdapter m_IMAdapter = null;
    /**
     * Bound to the player container in onCreate.
     */
    private View m_View = null;
    /**
     * banners decides the slider visibility; bookmarks and cars are passed as JSON text to the
     * bookmark popup.
     */
    private JSONArray banners, bookmarks, cars;
    private JSONArray chatHistory;
    /**
     * attendanceEvent stays null when there is no attendance event or its request failed, and
     * onClickPostAttendance branches on that.
     */
    private JSONObject showHostData, attendanceEvent;
    /**
     * Created in onCreate before InitResource, since network callbacks, clicks and the chat
     * manager all send numbered messages to it.
     */
    private ReceiveMassgeHandler m_cHandler = null;

    /**
     * Messages shown by IMAdapter. setDataProvider replaces it with the chat provider's list after
     * filtering.
     */
    private List<MessageInfo> mDataSource = new ArrayList<>();
    private AlertDialog m_AlertDlg = null;

    /**
     * Nickname used for IM login. When empty, the guest ID is used as the nickname.
     */
    private String m_strIMNickname = "";
    //	IM UserID
    private String m_strIMUserID = "";
    /**
     * Guest ID of the form Guest_ plus a number from 0 to 99999, stored in preferences and reused
     * across launches.
     */
    private String m_strGuestID = "";

    /**
     * List type used by InitPlayer to choose between the live stream and VOD paths.
     */
    private int mDataType = 0;

    /**
     * Fetched in onCreate. ShowSoftKeyboard fetches it again only if it is still null.
     */
    private InputMethodManager m_cIMM = null;

    /**
     * These handlers are created while the activity is built on the main thread, so they post onto
     * the main looper. Timer threads use them to get back to the UI thread.
     */
    private final Handler m_cUpdateHandler = new Handler();
    private final Handler m_cLikeHandler = new Handler();
    private final Handler m_cLikeRegHandler = new Handler();
    private final Handler m_cStarHandler = new Handler();
    private final Handler m_cNotifyHandler = new Handler();
    private final Handler m_cEnterMemberHandler = new Handler();


    /**
     * Seconds since the epoch at onCreate. setDataProvider drops chat messages whose timestamp is
     * older.
     */
    private long m_lCurTimeStamp = 0;
    private ParseForAPIResult m_cPrs = null;
    /**
     * Preference access for the guest ID, the stored stream quality and the per-broadcast like
     * flag.
     */
    private InterfaceForSHPRE m_cSHPRE = null;
    /**
     * Current broadcast. InitBroadcast fills it from the detail response, and onNewIntent replaces
     * it when a different live sequence arrives.
     */
    private stBroadcastInfo m_cBroadcastInfo = null;
    private stHostInfo m_cHostInfo = null;
    /**
     * The vodUrls array of the VOD detail. When it is non-empty, playNewVideo attaches each entry
     * as an extra playback URL.
     */
    private JSONArray m_arrVodInfo = null;
    private stVodInfo m_cVodInfo = null;
    /**
     * Signature generated from the guest ID or the user key and passed to TUIKit.login.
     */
    private String m_strUserSig = "";
    private int m_nPlayType = 0;        // 0 : live, 1: vod
    /**
     * The one open DialogAlert. Most paths dismiss it before creating a new one, and chat row taps
     * are ignored while it is set.
     */
    private DialogAlert m_cDlgAlert = null;

    /**
     * Shared by the share and PIP buttons, so a click on either blocks both for 5000 ms.
     */
    private long mLastClickTime = 0;
    private boolean isFullScreenMode = false;
    //	좋아요를 눌렀는지 여부.
    private boolean m_bIsLike = false;
    private boolean m_bIsHome = false;
    /**
     * Read in onPause before being set true, so the player is paused only from the second pause
     * on. SharedUrl clears it before opening the share sheet, and onUserLeaveHint copies it into
     * the home flags.
     */
    private boolean m_bIsPause = false;
    // Live Count UpdateTimer.
    private Timer m_cTimer = null;
    /**
     * Repeating star animation timer created by SetStarAnimUpdate.
     */
    private Timer m_cStarTimer = null;
    private LikeAnimationTask m_AsycLikeAnim = null;
    /**
     * EnterRoom's timer that hides the entry notice.
     */
    private Timer m_cNotifyTimer = null;

    /**
     * Ten-second group member poll started after a successful group join.
     */
    private Timer m_cEnterMemberTimer = null;

    // Life Cycle.
    private int m_nPrevAct = 0;

    // black or unblack
    private boolean isBlack = false;

    /**
     * Start position passed to playWithModel, taken from the CUR_TIME extra.
     */
    private float m_fCurPlayTime = 0;

    /**
     * True routes group events through the local broadcast receiver; false sets the listener on
     * the IM manager directly.
     */
    private boolean mIsAttachTuikit = true;

    private GroupListenerBroadcastReceiver mGroupListenerBroadcast;
    private ChatInfo mChatInfo;
    private GroupInfo mGroupInfo;
    /**
     * Main looper handler created in InitIMView.
     */
    private Handler mDelegateHandler;
    private GroupChatManagerKit mGroupChatManager;
    private AbsChatLayout mAbsChatLayout;
    private LiveRoomGroupListener mGroupListener;

    private ParseForAPIResult m_apiParser = new ParseForAPIResult();
    private int viewerCnt;
    private SliderView bannerSliderView;
    private BroadcastBannersAdapter bannerAdapter;
    /**
     * Pre-start view with the countdown and the corner loading animations.
     */
    private RelativeLayout layout_live_soon = null;
    /**
     * Also blocks chat, reports, PIP and swipe gestures; onPause and onResume stop and restart the
     * countdown while it is set.
     */
    private boolean live_soon_state = false; // 라방 시작전 상태
    /**
     * Pre-start countdown from startCountDown; stopCountDown cancels it.
     */
    private CountDownTimer mCountDownTimer = null;

    /**
     * Set once the host's start info message is seen in the chat, so that message reloads the
     * broadcast only once.
     */
    private Boolean startBroadcastState = false;
    /**
     * timerControl drives the hiding of the gesture overlay.
     */
    private Timer timerControl, timerIsPlaying;

    /**
     * Builds a new OkHttp client and Retrofit instance on every call, with body-level logging, the
     * live API base URL and a Gson converter so responses parse as JsonObject. Every request in
     * this class goes through it.
     */
    public ApiServiceInterface apiService() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.interceptors().add(loggingInterceptor);
        OkHttpClient client = clientBuilder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(client);
        retrofitBuilder.baseUrl(NetWorkConfig.LIVE_API_URL);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        return retrofitBuilder.build().create(ApiServiceInterface.class);
    }

    /**
     * Cancels the count and star timers. SetCountUpdate and SetStarAnimUpdate also cancel any
     * earlier timer before making a new one.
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

        // Only live play shows the entry notice.
        Log.e(TAG, "EnterRoom : " + m_nPlayType);
        if (m_nPlayType == DefinedCode.USER_DEFINE_PLAY_TYPE_LIVE) {
            m_tvAlert.setVisibility(View.VISIBLE);
            // Runs on the timer thread, so the hide is posted to m_cNotifyHandler on the main
            // looper.
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            // Hides the notice and cancels this timer, so the first run at 2000 ms
                            // normally ends it and the 1000 ms period matters only if the post
                            // runs late.
                            m_tvAlert.setVisibility(View.GONE);
                            StopNotifyTimer();
                        }
                    };
                    m_cNotifyHandler.post(run);
                }
            };
            m_cNotifyTimer = new Timer();
            m_cNotifyTimer.schedule(timerTask, 2000, 1000);
        }
    }

    /**
     * Static hook that lets code without an instance close the float window of the shared player
     * view.
     */
    public static void FloatWindowClose() {
        if (mSuperPlayerView != null) {
            mSuperPlayerView.onFloatWindowClose();
        }
    }

    private void IMEnterGroup() {
        
        try {
        	// The group ID and the stream name both come from the broadcast info; the stream name
        	// becomes the chat name.
        	String groupID = m_cBroadcastInfo.GetIMGroupId();
        	String userKey = m_cBroadcastInfo.GetStreamName();
        	
        	
    
            if (mChatInfo == null) {
                mChatInfo = new ChatInfo();
            }

            Log.e(TAG, "IM ChatName : " + userKey);
            Log.e(TAG, "IM GroupID : " + groupID);

            // Type 2 marks a group chat. The ChatInfo goes to InitIMView inside an Intent, the
            // same way a launch extra would.
            mChatInfo.setType(2);
            mChatInfo.setChatName(userKey);
            mChatInfo.setId(groupID);

            Intent chatIntent = new Intent();
            chatIntent.putExtra("chatInfo", mChatInfo);
            InitIMView(chatIntent);

            // The second argument is false on this first fetch; the member timer passes true.
            fetchGroupMemberList(groupID, false);

        } catch (Exception e) {

        }
    }


    private void IMJoin(String groupID) {
        Log.e(TAG, "IMJoin");
        // Empty or null group IDs return without a join attempt.
        if(groupID == null || groupID.length() == 0) {
            return;
        }

        V2TIMManager.getInstance().joinGroup(groupID, "", new V2TIMCallback() {
            @Override
            public void onError(int code, String msg) {
                // Code 10010 shows a toast; code 10013 runs the success path instead, so that
                // error still goes on to the member fetch and the poll.
                if (code == 10010) {
                    ToastUtil.show(LiveActivity.this, "존재하지 않는 채팅룸입니다.", false);
                } else if (code == 10013) {
                    onSuccess();
                } else {
                    Log.e(TAG, "enter room fail, code:" + code + " msg:" + msg);
                }
            }

            @Override
            public void onSuccess() {
                // On success the member list is fetched at once and then every ten seconds by
                // SetGroupMemberTimer.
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
        // Null or empty input returns early. The kick targets mGroupInfo's group, so InitIMView
        // must have run before this is called.
        if (userID == null || userID.size() <= 0) {
            return;
        }

        V2TIMGroupManager groupManager = V2TIMManager.getGroupManager();
        if (groupManager != null) {

            groupManager.kickGroupMember(mGroupInfo.getId(), userID, "", new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
                @Override
                public void onError(int code, String desc) {
                    TUIKitLog.e(TAG, "removeGroupMembers failed, code: " + code + "|desc: " + desc);
                    Log.e(LiveActivity.TAG, "removeGroupMembers failed, code: " + code + "|desc: " + desc);
                    ToastUtil.show(LiveActivity.this, "강제 퇴장에 실패하였습니다. (" + code + ")", false);
                }

                @Override
                public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResultList) {
                    // Member IDs whose result is success are collected here, but only the toast
                    // follows.
                    List<String> kickedMemberIDs = new ArrayList<>();
                    for (int i = 0; i < v2TIMGroupMemberOperationResultList.size(); i++) {
                        V2TIMGroupMemberOperationResult operationResult = v2TIMGroupMemberOperationResultList.get(i);
                        if (operationResult.getResult() == V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC) {
                            kickedMemberIDs.add(operationResult.getMemberID());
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
        // Null or empty input returns early. Only the first ID is muted, in mGroupInfo's group.
        if (userID == null || userID.size() <= 0) {
            return;
        }

        V2TIMGroupManager groupManager = V2TIMManager.getGroupManager();
        if (groupManager != null) {

            Log.e(LiveActivity.TAG, "muteGroupMember : " + userID.get(0));

            // 60 * 60 * 24 is 86400 seconds, so the mute lasts one day.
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

    /**
     * The parameter shadows the field of the same name. true skips the status check and starts the
     * player at once; it is passed only by IMAdapter when the host's start message appears.
     */
    private void InitBroadcast(Integer broadcastId, boolean startBroadcastState) {
        apiService().broadcast_detail(broadcastId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> result) {
                try {
                    // The detail body is parsed to a JSONObject; a null result skips the setup and
                    // shows the missing broadcast toast.
                    JSONObject resData = m_apiParser.parseBroadcastDetail(String.valueOf(result.body()));
                    Logger.e("SEARCH", String.valueOf(result.body()));
                    if (resData != null) {
                        try {
                            // Fills m_cBroadcastInfo in place, so this object must already exist
                            // (InitResource or onNewIntent creates it).
                            m_cBroadcastInfo.fillWithJson(resData);

                            if(startBroadcastState){
                                live_soon_state = false;
                                InitPlayer();
                            }else {
                                // Status BEFORE shows the countdown instead of the player; any
                                // other status plays at once.
                                if(m_cBroadcastInfo.GetStatus().equals("BEFORE")){
                                    live_soon_state = true;
                                    initCountDown();
                                }else{
                                    live_soon_state = false;
                                    InitPlayer();
                                }
                            }

                            // IMLogin only starts requests, and Retrofit callbacks run on the main
                            // thread after this callback returns, so SetIMInfo creates m_IMAdapter
                            // before any login result reaches setDataProvider.
                            if(m_nPlayType == DefinedCode.USER_DEFINE_PLAY_TYPE_LIVE) {
                                IMLogin();
                                SetIMInfo();
                            }
                            // Starts the host, banner or bookmark, car and count requests and
                            // fills the static texts.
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

                    // Sends one view count request with the user key, which is empty for guests;
                    // its result is ignored.
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("userKey", getUserKey());
                    apiService().countBroadcastViews(m_cBroadcastInfo.GetLiveSeq(), hashMap).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> result) {
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed detail request is only logged, leaving the screen empty.
                Log.d("CHA", "FAILED1");
            }
        });

    }

    private void InitIMView(Intent data) {

        // getChatManager reads mGroupChatManager when called, so assigning that field a few lines
        // later is enough for sendMessage.
        mAbsChatLayout = new AbsChatLayout(this) {
            @Override
            public ChatManagerKit getChatManager() {
                return mGroupChatManager;
            }
        };

        // A ChatInfo missing from the extras stops the IM setup here.
        mChatInfo = (ChatInfo) data.getExtras().getSerializable("chatInfo");
        if(mChatInfo == null) {
            Log.e(TAG, "InitIMView : mChatInfo is Null");
            return;
        }
        mAbsChatLayout.setChatInfo(mChatInfo);


        // The join runs before the manager is set up; its callback arrives later on the main
        // thread.
        IMJoin(mChatInfo.getId());
        initGroupListener();
        
        mDelegateHandler = new Handler(Looper.getMainLooper());
        mGroupChatManager = GroupChatManagerKit.getInstance();
        // Registers this activity as the group notify handler, so onGroupMemberEnter and the other
        // group callbacks reach it.
        mGroupChatManager.setGroupHandler(this);

        GroupInfo info = new GroupInfo();
        info.setId(mChatInfo.getId());
        info.setChatName(mChatInfo.getChatName());


        mGroupChatManager.setCurrentChatInfo(info);
        // The same GroupInfo is kept for the kick and mute calls.
        mGroupInfo = info;

        // A null message asks for the first page; its callback passes the provider to
        // setDataProvider.
        loadChatMessages(null);
        loadApplyList();



        Log.e(TAG, "InitIMView Group ID : " + mChatInfo.getId());
        Log.e(TAG, "InitIMView Chat Name : " + mChatInfo.getChatName());
        Log.e(TAG, "InitIMView User Key : " + m_strIMNickname);
        Log.e(TAG, "InitIMView IM USER ID : " + m_strIMUserID);
        Log.e(TAG, "InitIMView Guest ID : " + m_strGuestID);


        // Hands m_cHandler to the chat manager; ReceiveMassgeHandler's case 1000 refreshes the
        // list from mDataSource.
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

    private void InitPlayer() {
        // The countdown layout is hidden and the dimming overlay shown before the player is set
        // visible.
        layout_live_soon.setVisibility(View.GONE);



        ll_brightness_opacity = findViewById(R.id.ll_brightness_opacity);
        ll_brightness_opacity.setVisibility(View.VISIBLE);



        mSuperPlayerView = findViewById(R.id.superVodPlayerView);
        mSuperPlayerView.setVisibility(View.VISIBLE);

        mSuperPlayerView.setPlayerViewCallback(this);
        mSuperPlayerView.setPlayViewType(m_nPlayType);

        // Reports keyboard height changes through DelegatingListener.
        new HeightProvider(this).init().setHeightListener(new DelegatingListener(this, 0));

        // Counts refresh every 60 seconds; only live play gets the star animation every 10
        // seconds.
        SetCountUpdate(60);
        if(m_nPlayType == DefinedCode.USER_DEFINE_PLAY_TYPE_LIVE) SetStarAnimUpdate(10);

        mSuperPlayerView.SetOnITCCtrlFloatEventListener(new TCControllerFloat.onITCCtrlFloatEventListener() {
            @Override
            public void ITCCtrlFloat_State(boolean bFloatState) {

                Log.e("LiveActivity","ITCCtrlFloat_State : "+bFloatState);

                // The float state is kept in the application singleton so other screens and
                // lifecycle callbacks can read it.
                RalsarexApplication.getInstance().SetFloatState(bFloatState);

            }
        });

        mSuperPlayerView.SetOnITCCtrlEventListener(new TCControllerWindow.onITCCtrlWndEventListener() {
            @Override
            public void ITCCtrlWnd_Scroll(float x, float y, float distanceX, float distanceY) {

                Boolean bVisibility = false;

                // Swipes do nothing before the broadcast starts.
                if (!live_soon_state) {

                    int deviceWidth  = Resources.getSystem().getDisplayMetrics().widthPixels;
                    int deviceHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

                    int nTotalHeight = 255;

                    // Step size from the screen height: 2400 px / 255 gives 9 in integer division,
                    // which the brightness branch divides by 500f into an alpha step of 0.018.
                    int nCurTotalValue_Y = deviceHeight / nTotalHeight;



                    ll_control.setVisibility(View.VISIBLE);
                    rl_control_box.setVisibility(View.VISIBLE);

                    Log.d("볼륨/밝기", nCurTotalValue_Y + "] x:" + x + " y:" + y + " distanceX:" + distanceX + " distanceY:" + distanceY);

                    // The right half of the screen changes brightness; the left half changes media
                    // volume.
                    if (x > deviceWidth / 2) {
                        //밝기
                        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                        // nBrightValue is derived from the system setting but only logged. The
                        // visible change is the alpha of the dark overlay.
                        int nCurBright = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) layoutParams.screenBrightness);
                        float curAlpha = ll_brightness_opacity.getAlpha();
                        int nBrightValue = 0;
                        // A scroll above 5 px in one direction lowers the overlay alpha toward 0
                        // (brighter). The opposite direction raises it, capped at 0.8.
                        if (distanceY > 5) {
                            bVisibility = true;
                            nBrightValue = nCurBright + Math.abs(nCurTotalValue_Y);
                            if (nBrightValue > 255) nBrightValue = 255;
                            float nAlphaValue = curAlpha - (Math.abs(nCurTotalValue_Y / 500f));
                            Logger.d("TAG", "ALPHA:" + curAlpha + "=>" + nAlphaValue + ":" + nCurTotalValue_Y / 500);
                            if (nAlphaValue < 0.0f) {
                                curAlpha = 0.0f;
                            } else {
                                curAlpha = nAlphaValue;
                            }
                        } else if (distanceY < -5) {
                            bVisibility = true;
                            nBrightValue = (int) (nCurBright - Math.abs(nCurTotalValue_Y / 500f));
                            float nAlphaValue = curAlpha + (Math.abs(nCurTotalValue_Y / 500f));
                            Logger.d("TAG", "ALPHA:" + curAlpha + "=>" + nAlphaValue + ":" + nCurTotalValue_Y / 500);
                            if (nAlphaValue > 0.8f) {
                                curAlpha = 0.8f;
                            } else {
                                curAlpha = nAlphaValue;
                            }
                        }

                        if (bVisibility) {

                            Logger.d("TAG", "ALPHA:" + curAlpha);

                            try {
                                ll_brightness_opacity.setAlpha(curAlpha);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Percent shown is 100 - alpha*125: alpha 0 gives 100, 0.4 gives 50
                            // and 0.8 gives 0. The bar height is that percent of m_nDeviceHeight.
                            int nBrightTotalValue = 100 - (int) (curAlpha * 125);

                            iv_control_box.setImageResource(R.drawable.ic_vod_brightness);
                            tv_control_box.setText(nBrightTotalValue + "");
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_bright.getLayoutParams();
                            params.height = m_nDeviceHeight * nBrightTotalValue / 100;
                            ll_volume.setVisibility(View.INVISIBLE);
                            ll_bright.setVisibility(View.VISIBLE);
                            ll_bright.setLayoutParams(params);

                            Log.d("BRIGHTNESS", "x:" + x + " y:" + y + " distanceX:" + distanceX + " distanceY:" + distanceY + " Bright:" + nBrightValue);
                            // Restarts the overlay hide timer on every visible change.
                            startHideTimer();
                        }

                    } else {
                        //볼륨
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        // Volume moves by one step per scroll event past 10 px either way and is
                        // clamped to 0 through 100 before being set; the stream's own maximum
                        // bounds it further.
                        int          currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        int          maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);


                        int nVolume = 0;
                        if (distanceY > 10) {
                            bVisibility = true;
                            nVolume = currentVolume + 1;
                            if (nVolume > 100) nVolume = 100;
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        } else if (distanceY < -10) {
                            bVisibility = true;
                            nVolume = currentVolume - 1;
                            if (nVolume < 0) nVolume = 0;
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        }

                        if (bVisibility) {
                            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            // Shown as a percentage of the stream maximum, e.g. 7 of 15 gives 700
                            // / 15 = 46; the bar height uses the same ratio.
                            int percentage = (currentVolume * 100) / maxVolume;

                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_volume.getLayoutParams();
                            params.height = m_nDeviceHeight * currentVolume / maxVolume;


                            iv_control_box.setImageResource(R.drawable.ic_vod_volume);
                            tv_control_box.setText(percentage + "");

                            ll_volume.setLayoutParams(params);
                            ll_volume.setVisibility(View.VISIBLE);
                            ll_bright.setVisibility(View.INVISIBLE);

                            startHideTimer();
                            Log.d("VOLUME", "x:" + x + " y:" + y + " distanceX:" + distanceX + " distanceY:" + distanceY + " Bright:" + percentage);
                        }
                    }
                }
            }

            @Override
            public void ITCCtrlWnd_SingleTap(boolean bState) {

                // A tap first dismisses the keyboard when it is up; only a tap with no keyboard
                // toggles full screen, and not before the broadcast starts.
                Log.e("LiveActivity","ITCCtrl Event : Keyboard Statue : "+m_cIMM.isAcceptingText()+", "+m_cIMM.isActive());

                mSuperPlayerView.setPlayViewType(m_nPlayType);
                if (m_cIMM.isAcceptingText() && isKeyboardShowing) {
                    ShowSoftKeyboard(false);
                    m_etInputMsg.setFocusableInTouchMode(false);
                    m_etInputMsg.setFocusable(false);
                }else {
                    if (!live_soon_state) {
                        SetLayout(bState);
                        isFullScreenMode = bState;
                    }
                }
            }

            @Override
            public void ITCCtrlWnd_Swipe(float x, float y) {
                // Swipes are only logged.
                Log.e("LiveActivity","ITCCtrlWnd_Swipe : Swipe : "+x+","+y);
                Log.e("LiveActivity","ITCCtrlWnd_Swipe : Swipe PlayMode : "+mSuperPlayerView.GetCurrentPlayMode());
                Log.e("LiveActivity","ITCCtrlWnd_Swipe : Swipe GetFloatState : "+RalsarexApplication.getInstance().GetFloatState());

            }
        });

        // Keeps the screen on while the player screen is in the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mLiveList = new ArrayList<>();
        mVodList = new ArrayList<>();


        mDefaultVideo = getIntent().getBooleanExtra("play_default_video", true);
        initSuperVodGlobalSetting();

        // The value used below is mDataType, which ends equal to m_nPlayType.
        mVideoCount     = 0;
        mDataType       = mDefaultVideo ? LIST_TYPE_LIVE : LIST_TYPE_VOD;
        mDataType = m_nPlayType;

        if (mDataType == LIST_TYPE_LIVE) {

            // Live play drops any stored VOD URLs, so playNewVideo attaches no extra URLs to the
            // stream.
            if(m_arrVodInfo != null){
                if(m_arrVodInfo.length() > 0){
                    m_arrVodInfo = null;
                }
            }

            // stored stream quality setting
            int nQuality = m_cSHPRE.GetReadInfoForInt(InterfaceForSHPRE.SHPRE_NAME_ID_USERINFO, InterfaceForSHPRE.SHPRE_TYPE_USERINFO_ID_RESOLUTION);
            // The stored quality picks a suffix for the stream name; an unset or other value
            // leaves it empty and plays the base stream.
            String strQuality = "";

            switch(nQuality){
                case InterfaceForSHPRE.SHPRE_TYPE_RESOLUTION_1080P:
                    strQuality = "_1080p";
                    break;
                case InterfaceForSHPRE.SHPRE_TYPE_RESOLUTION_720P:
                    strQuality = "_720p";
                    break;
                case InterfaceForSHPRE.SHPRE_TYPE_RESOLUTION_480P:
                    strQuality = "_480p";
                    break;
            }

            Log.e("LiveActivity","m_cBroadcastInfo.GetStreamName() : "+NetWorkConfig.LIVE_PLAY_URL+"/live/"+m_cBroadcastInfo.GetStreamName()+strQuality);
            // E.g. stream name abc with 720p stored plays LIVE_PLAY_URL + /live/abc_720p.
            playNewVideo(NetWorkConfig.LIVE_PLAY_URL+"/live/"+m_cBroadcastInfo.GetStreamName()+strQuality);

        } else {

            // VOD fetches the detail again to read vodUrls.
            apiService().broadcast_detail(m_cBroadcastInfo.GetLiveSeq()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {

                        JSONObject joBroadcastDetail = new JSONObject(response.body().toString());

                        m_arrVodInfo = joBroadcastDetail.getJSONArray("vodUrls");

                        if(m_arrVodInfo != null && m_arrVodInfo.length() > 0){
                            Log.e("LiveActivity","VOD Size : "+m_arrVodInfo.length()+", VOD List Cnt : "+mVodList.size());
                            // The empty URL makes playNewVideo take its non-player-scheme path,
                            // which plays from the VOD URLs just stored.
                            playNewVideo("");
                        }else{
                            Log.e("LiveActivity","지금은 라이브 방송 전입니다.");
                            Toast.makeText(LiveActivity.this,"VOD 파일준비 중 입니다.",Toast.LENGTH_SHORT).show();
                        }



                    } catch (Exception e) {
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
                });

        }
    }

    // ================================================================================================//
    private void InitResource() {

        // PlayerViewListener returns early while the static player is null, and onResume calls it
        // again later.
        PlayerViewListener();
        if (getUserKey() == null || getUserKey().length() <= 0) {
            // Guest Mode.
            m_strGuestID = m_cSHPRE.GetReadInfoForString(InterfaceForSHPRE.SHPRE_NAME_ID_USERINFO, InterfaceForSHPRE.SHPRE_TYPE_USERINFO_ID_GUESTID);
            // A guest with no stored ID gets a new one, which is copied to the application
            // singleton and saved for later launches.
            if (m_strGuestID == null || m_strGuestID.length() <= 0) {
                // Guest ID Creater.
                m_strGuestID = "Guest_" + new Random().nextInt(100000);
                Log.e("LiveActivity", "Guest ID Create : " + m_strGuestID);
                RalsarexApplication app = RalsarexApplication.getInstance();
                app.g_strGuestID = m_strGuestID;
                m_cSHPRE.SetWriteInfoForString(InterfaceForSHPRE.SHPRE_NAME_ID_USERINFO, InterfaceForSHPRE.SHPRE_TYPE_USERINFO_ID_GUESTID, m_strGuestID);
            }
        }

        m_vPlayer = findViewById(R.id.vPlayer);


        iv_animation1_tl = findViewById(R.id.iv_animation1_tl);
        iv_animation_tr = findViewById(R.id.iv_animation_tr);
        iv_animation_bl = findViewById(R.id.iv_animation_bl);
        iv_animation_br = findViewById(R.id.iv_animation_br);
        remain_minute = findViewById(R.id.remain_minute);
        remain_seconds = findViewById(R.id.remain_seconds);
        layout_live_soon = findViewById(R.id.layout_live_soon);
        layout_time = findViewById(R.id.layout_time);
        // Starts the corner loading animations of the pre-start layout.
        startAnimation();

        lyBackground = findViewById(R.id.lyBackground);
        m_llIM = findViewById(R.id.llIM);
        m_lvIM = findViewById(R.id.lvIM);
        m_ivHostThumb = findViewById(R.id.ivHostThumb);
        m_ivLogo = findViewById(R.id.iv_logo);
        m_tvTitle = findViewById(R.id.tvTitle);
        m_tvHostName = findViewById(R.id.tvHostName);
        m_tvViewCnt = findViewById(R.id.tvViewCnt);
        m_tvLikeCnt = findViewById(R.id.tvLikeCnt);
        m_tvNotice = findViewById(R.id.tvNotice);
        m_cvNotice = findViewById(R.id.cvNotice);
        m_btnMsgMode = findViewById(R.id.btnMsgMode);
        fl_chatContainer = findViewById(R.id.fl_chatContainer);
        fl_slider_container = findViewById(R.id.fl_slider_container);
        bt_close_slider = findViewById(R.id.bt_close_slider);
        m_ivShare = findViewById(R.id.ivShare);
        m_ivReport = findViewById(R.id.ivReport);
        m_ivSetting = findViewById(R.id.ivSetting);
        m_ivResolution = findViewById(R.id.ivResolution);
        iv_off_full = findViewById(R.id.iv_off_full);
        m_ivNickname = findViewById(R.id.ivNickname);
        ivEvent = findViewById(R.id.ivEvent);
        ll_brightness_opacity = findViewById(R.id.ll_brightness_opacity);
        ll_bright = findViewById(R.id.ll_bright);
        ll_volume = findViewById(R.id.ll_volume);
        ll_control = findViewById(R.id.ll_control);
        rl_control_box = findViewById(R.id.rl_control_box);
        iv_control_box = findViewById(R.id.iv_control_box);
        tv_control_box = findViewById(R.id.tv_control_box);
        m_ivLike = findViewById(R.id.ivLike);
        m_ivVodBookmark = findViewById(R.id.ivVodBookmark);
        m_ivVodChat = findViewById(R.id.ivVodChat);
        m_ivProductThumb = findViewById(R.id.ivProductThumb);
        m_tvBadge = findViewById(R.id.tvBadge);
        m_tvAlert = findViewById(R.id.tvAlert);
        m_etInputMsg = findViewById(R.id.etInputMsg);
        m_ivMove = findViewById(R.id.ivMove);
        m_ivLiveTag = findViewById(R.id.ivLiveTag);
        m_lyLikeAnim = findViewById(R.id.lyLikeAnim);
        m_cLottieStar = findViewById(R.id.animStar);
        // Default star asset until the star timer picks another one.
        m_cLottieStar.setAnimation("car1.json");
        m_lyLiveTitle = findViewById(R.id.lyLiveTitle);
        m_lyLiveBottom = findViewById(R.id.lyLiveBottom);
        m_llIM = findViewById(R.id.llIM);
        liveOptionLayout = findViewById(R.id.layout_live_option);
        imageViewLeft = findViewById(R.id.ic_option_left);
        imageViewRight = findViewById(R.id.ic_option_right);
        bannerSliderView = findViewById(R.id.imageSlider);

        bannerAdapter = new BroadcastBannersAdapter(this);
        // The banner adapter is empty until initWithBroadcastData renews it with the banners
        // response.
        bannerSliderView.setSliderAdapter(bannerAdapter);

        bt_close_slider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_slider_container.setVisibility(View.GONE);
            }
        });

        // A deep link with no extras gets an empty Bundle so the parsing below still runs.
        Bundle cBundle = getIntent().getExtras();
        Uri uri = getIntent().getData();
        if (cBundle == null && uri != null) cBundle = new Bundle();
        if (cBundle != null) {

            String scheme = getIntent().getAction();
            String type = getIntent().getType();
            String hostname = cBundle.getString("Host");
            String host = getIntent().getStringExtra("Host");
            String liveSeq = getIntent().getStringExtra("liveSeq");
            String play_type;
            // A deep link takes liveSeq and type from its query; otherwise both come from string
            // extras.
            if (uri != null) {
                liveSeq = uri.getQueryParameter("liveSeq");
                play_type = uri.getQueryParameter("type") ;
            } else {
                play_type = getIntent().getStringExtra("type") ;
            }
            if (liveSeq != null) {
                m_cBroadcastInfo = new stBroadcastInfo();
                // A missing type means 0; a type of 1 would select VOD. A non-numeric type or
                // liveSeq throws here.
                m_nPlayType = play_type == null ? 0 : Integer.parseInt(play_type) ;
                InitBroadcast(Integer.parseInt(liveSeq), false);
            } else {
                Log.e("LiveActivity", "host is null.");
                // Without a liveSeq, the serialized BROADCAST_INFO, PLAY_TYPE and PREV_ACTIVITY
                // extras are used instead.
                m_cBroadcastInfo = (stBroadcastInfo) cBundle.getSerializable("BROADCAST_INFO");
                m_nPlayType = cBundle.getInt("PLAY_TYPE", 0);
                m_nPrevAct = cBundle.getInt("PREV_ACTIVITY",0) ;
                InitBroadcast(m_cBroadcastInfo.GetLiveSeq(), false);
            }

            // Start offset for playback, default 0.
            m_fCurPlayTime = cBundle.getFloat("CUR_TIME", 0);
        }
    }

    private void NickNameAndLoginChk() {
        Log.e("LiveActivity","EditText NickNameAndLoginChk") ;
        // Any open dialog is closed first, so the login modal or nickname dialog becomes the only
        // one.
        if (m_cDlgAlert != null) {
            m_cDlgAlert.dismiss();
            m_cDlgAlert = null;
        }
        // An empty key, or the texts null or guest in any case, counts as not logged in.
        if (getUserKey() == null || getUserKey().length() <= 0||getUserKey().compareToIgnoreCase("null") == 0
        || getUserKey().compareToIgnoreCase("guest") == 0) {
            showLoginModal();
        } else {
            // Logged-in users still cannot chat before the broadcast starts.
            if(live_soon_state) {
                ToastUtil.show(this,"방송이 시작되면 채팅에 참여할 수 있습니다.", true);
                return;
            }
            Call<JsonObject> blackCall = apiService().getUserNickName("Bearer " + Preferences.getInstance().getValue(Preferences.ACCESS_TOKEN, ""), getUserKey());
            blackCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // A 401 refreshes the token and reruns this check; a failed refresh ends
                        // the attempt silently.
                        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) { //인증 에러
                            RalsarexApplication.getInstance().RefreshToken(new RalsarexApplication.RefreshedTokenEventListener() {
                                @Override
                                public void failedRefreshToken() {
                                }

                                @Override
                                public void onFailed(int id) {
                                }

                                @Override
                                public void refreshedToken() {
                                    NickNameAndLoginChk() ;
                                }
                            });
                            return;
                        }
                        JSONObject respone = new JSONObject(response.body().toString());

                        // Both fields are optional; a missing blackList keeps the previous isBlack
                        // value.
                        if (respone.has("nickname")) {
                            m_strIMNickname = respone.getString("nickname");
                        }
                        if (respone.has("blackList"))
                        {
                            isBlack = Boolean.parseBoolean(respone.getString("blackList"));
                        }
                        if(!isBlack){
                            proccessAfterNickNameCheck();
                        }
                        else
                        {
                            Toast.makeText(m_cAct, "대화에 참여할 수 없습니다. 관리자에게 문의해 주세요.", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // A parse error or a failed request still proceeds to the nickname step,
                        // so chat access is not blocked when the check cannot complete.
                        proccessAfterNickNameCheck();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    proccessAfterNickNameCheck();
                }
            });
        }
    }


    // =========================================================================================//

    // Super super video.
    private void PlayerViewListener() {

        // Needs the player view, which exists only after InitPlayer.
        if (mSuperPlayerView == null) {
            return;
        }
        mSuperPlayerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Only the first layout records the size; later calls reuse the stored
                        // values.
                        if (m_bIsFirstGetHeight) {
                            m_nDeviceHeight = mSuperPlayerView.getHeight();
                            m_nDeviceWidth = mSuperPlayerView.getWidth();
                            m_bIsFirstGetHeight = false;
                        }
                        Log.e("LiveActivity", "onGlobalLayout X : " + mSuperPlayerView.getX() + ", Y : "
                                + mSuperPlayerView.getY() + ", Width : " + mSuperPlayerView.getWidth()
                                + ", Height : " + mSuperPlayerView.getHeight()
                                + ", DeviceHeight : " + m_nDeviceHeight);

                        // The listener removes itself after one pass and then pins the player to
                        // the captured size with FrameLayout params.
                        mSuperPlayerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_nDeviceWidth, m_nDeviceHeight);
                        mSuperPlayerView.setLayoutParams(params);
                    }
                }
        );
    }


    private void SetCountUpdate(int nSecond) {
        // Runs on the Timer thread and posts UpdateCountInfo to the main looper handler.
        TimerTask cTimerTask = new TimerTask() {
            @Override
            public void run() {
                Runnable cUpdater = new Runnable() {
                    @Override
                    public void run() {
                        // Live Count info Send.
                        UpdateCountInfo();
                    }
                };
                m_cUpdateHandler.post(cUpdater);
            }
        };

        // Cancels any earlier count timer so only one runs.
        if (m_cTimer != null) m_cTimer.cancel();
        m_cTimer = new Timer();
        // First run has no delay, then repeats every nSecond * 1000 ms, e.g. 60 gives 60000 ms.
        m_cTimer.schedule(cTimerTask, 0, nSecond * 1000);
    }

    private void SetGroupMemberTimer(String strGroupID) {
        TimerTask cTimerTask = new TimerTask() {
            @Override
            public void run() {
                Runnable cUpdater = new Runnable() {
                    @Override
                    public void run() {
                        fetchGroupMemberList(strGroupID,true);
                    }
                };
                m_cEnterMemberHandler.post(cUpdater);
            }
        };

        // Stops any earlier poll before starting a new one.
        StopGroupMemberTimer();
        m_cEnterMemberTimer = new Timer();
        // First fetch after 500 ms, then every 10000 ms until StopGroupMemberTimer.
        m_cEnterMemberTimer.schedule(cTimerTask, 500, 10000);
    }

    /* 채팅 목록 설정 및 메시지 선택 메뉴 처리 */
    private void SetIMInfo(){

        /* 실시간 메시지 수신 */
        m_IMAdapter = new IMAdapter(LiveActivity.this);
        // Only live play reaches this method, from InitBroadcast.
        m_lvIM.setAdapter(m_IMAdapter);

        m_lvIM.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row counts as visible when first visible plus visible count reaches the
                // total, e.g. 5 + 10 >= 15.
                m_bIsScrolled = true;
                lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
                Log.e("LiveActivity", "lastitemVisibleFlag : " + lastitemVisibleFlag);

                if (lastitemVisibleFlag) {
                    /* 맨아래로 가기 아이콘 제어 */
                    m_ivMove.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The condition reduces to lastitemVisibleFlag alone, so the icon shows whenever
                // the last row is off screen.
                m_bIsScrolled = false;
                Log.e("LiveActivity", "onScrollStateChanged : " + scrollState);

                /* 스크롤 상태 및 위치에 따른, 맨아래로 가기 아이콘 제어 */
                if (scrollState == SCROLL_STATE_IDLE && lastitemVisibleFlag || lastitemVisibleFlag)  /* 리스트가 바닥에 있는 경우 */
                    m_ivMove.setVisibility(View.GONE);    /* 맨아래로 가기 아이콘 비활성화 */
                else
                    m_ivMove.setVisibility(View.VISIBLE);    /* 맨아래로 가기 아이콘 활성화 */
            }
        });

        /* 터치 이벤트를 부모 뷰로 전달 */
        m_lvIM.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the parent's onTouchEvent returns true, the list's own touch handling is
                // skipped for that event.
                return ((View) v.getParent()).onTouchEvent(event);
            }
        });

        /* 선택한 사용자 메뉴 */
        m_lvIM.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.e("LiveActivity", "setOnItemClickListener : m_cIMM.isAcceptingText() : " + m_cIMM.isAcceptingText() + ", " +
                            m_cIMM.isActive() + ", " + isKeyboardShowing);

                // A tap while typing closes the keyboard and makes the input unfocusable again.
                if(m_cIMM.isAcceptingText() && isKeyboardShowing){
                    ShowSoftKeyboard(false);
                    m_etInputMsg.setFocusableInTouchMode(false);
                    m_etInputMsg.setFocusable(false);
                }

                // Guests get the login modal instead of a menu.
                if(getUserKey() == null || getUserKey().length() <= 0){
                    showLoginModal();
                    return;
                }

                if(live_soon_state){
                    ToastUtil.show(LiveActivity.this,"방송 대기 중에는 신고를 할 수 없습니다.",false);
                    return;
                }

                // A non-null m_cDlgAlert means an alert is still pending. Taps are ignored until a
                // cancel, a kick or mute confirm, a report result or an unshown alert clears it.
                if(m_cDlgAlert == null) {
                    // A host whose user key matches in any case gets the mute and kick menu;
                    // everyone else gets the report dialog.
                    if(getUserKey().compareToIgnoreCase(m_cBroadcastInfo.GetHostUserKey()) == 0){
                        final Dialog dialog = new Dialog(LiveActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //다이얼로그의 타이틀을 없애 줌
                        dialog.setContentView(R.layout.dialog_mute_kick);

                        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                        //position
                        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        // The menu sits at the bottom left, 100 px from the left and 200 px from
                        // the bottom.
                        lp.x = 100;
                        lp.y = 200;

                        // The row position indexes mDataSource directly, the same list the adapter
                        // shows.
                        MessageInfo msg = mDataSource.get(position);
                        if(msg != null){
                            V2TIMMessage timInfo = msg.getTimMessage();
                            V2TIMTextElem textElem = timInfo.getTextElem();

                            Log.e("LiveActivity", timInfo.getSender() + " : " + textElem.getText());

                            String strTargetUserID = timInfo.getSender();
                            String strMsg = textElem.getText();

                            String userName = timInfo.getNickName();

                            // Messages sent by the user's own IM ID never open the menu.
                            m_bIsShow = false;
                            if(m_strIMUserID.compareToIgnoreCase(strTargetUserID) != 0) {
                                m_bIsShow = true;
                            }
                        }
                        else
                            Log.e("LiveActivity", "msg is null.");

                        // The menu only opens for other senders, but both listeners below are
                        // attached either way.
                        if(m_bIsShow) {
                            dialog.show();
                        }

                        View tvKick = dialog.findViewById(R.id.tv_kick);
                        tvKick.setOnClickListener(v -> {
                            // Type 6 is a yes/no confirmation; its kick callback sends the
                            // returned string to IMKickMemberOfGroup and clears the dialog slot.
                            m_cDlgAlert = new DialogAlert(LiveActivity.this,new DialogAlert.IDialogContactEventListener() {
                                @Override
                                public void ContactEvent_failedRefreshedToken() {
                                    showLoginModal();
                                }

                                @Override
                                public void ContactEvent_SetCancel(DialogAlert dialog) {
                                    Log.e("LiveActivity", "ContactEvent_SetCancel : " + m_cDlgAlert);
                                    if(m_cDlgAlert != null) {
                                        m_cDlgAlert.dismiss();
                                        m_cDlgAlert = null;
                                    }
                                    m_bIsShow = false;
                                }

                                @Override
                                public void ContactEvent_SetOK(DialogAlert dialog, String strUserID) {
                                    Log.e("LiveActivity", "ContactEvent_SetOK : " + m_cDlgAlert);
                                }

                                @Override
                                public void ContactEvent_SetRegNickNameOK(String strTargetUserKey, String strNickName) {

                                }

                                @Override
                                public void ContactEvent_SetKickMember(String strNickName) {
                                    Log.e("LiveActivity", "ContactEvent_SetKickMember : NickName : " + strNickName);

                                    List<String> listUserID = new ArrayList<>();
                                    listUserID.add(strNickName);

                                    IMKickMemberOfGroup(listUserID);
                                    m_bIsShow = false;
                                    m_cDlgAlert = null;
                                }

                                @Override
                                public void ContactEvent_SetReportChatOK(String strUserID, String strMsg) {
                                    m_bIsShow = false;
                                }
                            }, 6, "이 사용자를 강제 퇴장 하시겠습니까?");

                            MessageInfo tappedMsg = mDataSource.get(position);
                            String strTargetUserID = "";
                            if(tappedMsg != null){
                                V2TIMMessage timInfo = tappedMsg.getTimMessage();
                                V2TIMTextElem textElem = timInfo.getTextElem();
                                Log.e("LiveActivity", timInfo.getSender() + " : " + textElem.getText());

                                strTargetUserID = timInfo.getSender();
                                String strChatText = textElem.getText();
                                String strUserID = timInfo.getNickName();

                                // The same own-message check runs again, since m_bIsShow may have
                                // been reset between the tap and this click.
                                if (m_strIMUserID.compareToIgnoreCase(strTargetUserID) != 0) {
                                    m_bIsShow = true;
                                }
                            }
                            else
                                Log.e("LiveActivity", "msg is null.");

                            if(m_bIsShow) {
                                m_cDlgAlert.show();
                                // The sender's IM ID is handed to the dialog, which returns it in
                                // ContactEvent_SetKickMember.
                                m_cDlgAlert.SetKickMember(strTargetUserID);
                            }

                            // Reset after each use, so the next tap decides afresh.
                            m_bIsShow = false;
                            dialog.dismiss();
                        });

                        View tvMute = dialog.findViewById(R.id.tv_mute);
                        tvMute.setOnClickListener(v -> {
                            // Same confirmation as the kick, but its callback mutes the returned
                            // user for one day instead.
                            m_cDlgAlert = new DialogAlert(LiveActivity.this,new DialogAlert.IDialogContactEventListener() {
                                @Override
                                public void ContactEvent_failedRefreshedToken() {
                                    if(m_AlertDlg != null){
                                        m_AlertDlg.dismiss();
                                        m_AlertDlg = null;
                                    }
                                    showLoginModal();
                                }

                                @Override
                                public void ContactEvent_SetCancel(DialogAlert dialog) {
                                    Log.e("LiveActivity", "ContactEvent_SetCancel : " + m_cDlgAlert);
                                    if(m_cDlgAlert != null) {
                                        m_cDlgAlert.dismiss();
                                        m_cDlgAlert = null;
                                    }
                                    m_bIsShow = false;
                                }

                                @Override
                                public void ContactEvent_SetOK(DialogAlert dialog, String strUserID) {
                                    Log.e("LiveActivity", "ContactEvent_SetOK : " + m_cDlgAlert);
                                }

                                @Override
                                public void ContactEvent_SetRegNickNameOK(String strTargetUserKey, String strNickName) {

                                }

                                @Override
                                public void ContactEvent_SetKickMember(String strNickName) {
                                    Log.e("LiveActivity", "ContactEvent_SetKickMember : NickName : " + strNickName);

                                    List<String> listUserID = new ArrayList<>();
                                    listUserID.add(strNickName);

                                    IMMuteMemberOfGroup(listUserID);
                                    m_bIsShow = false;
                                    m_cDlgAlert = null;
                                }

                                @Override
                                public void ContactEvent_SetReportChatOK(String strUserID, String strMsg) {

                                }
                            }, 6, "이 사용자를 채팅 차단 하시겠습니까?");
                            MessageInfo tappedMsg = mDataSource.get(position);
                            String strTargetUserID = "";
                            if(tappedMsg != null){
                                V2TIMMessage timInfo = tappedMsg.getTimMessage();
                                V2TIMTextElem textElem = timInfo.getTextElem();
                                Log.e("LiveActivity", timInfo.getSender() + " : " + textElem.getText());

                                strTargetUserID = timInfo.getSender();
                                String strChatText = textElem.getText();
                                String strUserID = timInfo.getNickName();

                                if (m_strIMUserID.compareToIgnoreCase(strTargetUserID) != 0) {
                                    m_bIsShow = true;
                                }
                            }
                            else
                                Log.e("LiveActivity", "msg is null.");

                            if(m_bIsShow) {
                                m_cDlgAlert.show();
                                m_cDlgAlert.SetKickMember(strTargetUserID);
                            }

                            m_bIsShow = false;
                            dialog.dismiss();
                        });
                    }
                    else{
                        // Type 3 is the chat report dialog. Its confirm callback posts a chat
                        // report unless the target key equals the reporter's own key.
                        m_cDlgAlert = new DialogAlert(LiveActivity.this,new DialogAlert.IDialogContactEventListener() {
                            @Override
                            public void ContactEvent_failedRefreshedToken() {
                                showLoginModal();
                            }

                            @Override
                            public void ContactEvent_SetCancel(DialogAlert dialog) {
                                Log.e("LiveActivity", "ContactEvent_SetCancel : " + m_cDlgAlert);
                                if(m_cDlgAlert != null) {
                                    m_cDlgAlert.dismiss();
                                    m_cDlgAlert = null;
                                }
                                m_bIsShow = false;
                            }

                            @Override
                            public void ContactEvent_SetOK(DialogAlert dialog, String strUserID) {

                            }

                            @Override
                            public void ContactEvent_SetRegNickNameOK(String strTargetUserKey, String strNickName) {

                            }

                            @Override
                            public void ContactEvent_SetKickMember(String strUserID) {

                            }

                            @Override
                            public void ContactEvent_SetReportChatOK(String strTargetUserKey, String strMsg) {
                                Log.e("LiveActivity", "Send Message : Chat : " + strTargetUserKey + ", Msg : " + strMsg);

                                if(getUserKey().compareToIgnoreCase(strTargetUserKey) != 0) {
                                    // The report sends the fixed type CHAT_REPORT with detail ETC,
                                    // the target's key and the reported message text.
                                    HashMap<String, String> param = new HashMap<>();
                                    param.put("reportType", "CHAT_REPORT");
                                    param.put("reportDetailType", "ETC");
                                    param.put("targetHostKey", strTargetUserKey);
                                    param.put("content", strMsg);

                                    apiService().reportBroadcast("Bearer " + Preferences.getInstance().getValue(Preferences.ACCESS_TOKEN, ""), m_cBroadcastInfo.GetLiveSeq(), param).enqueue(new Callback<Void>() {
                                        @Override
                                        public void onResponse(Call<Void> call, Response<Void> response) {
                                            // A 401 refreshes the token and reruns this callback
                                            // with the same arguments; a failed refresh closes the
                                            // dialog and asks for login.
                                            if (response.raw().code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                                RalsarexApplication.getInstance().RefreshToken(new RalsarexApplication.RefreshedTokenEventListener() {
                                                    @Override
                                                    public void failedRefreshToken() {
                                                        if (m_cDlgAlert != null) {
                                                            m_cDlgAlert.dismiss();
                                                            m_cDlgAlert = null;
                                                        }
                                                        showLoginModal();
                                                    }

                                                    @Override
                                                    public void onFailed(int statusCode) {
                                                        ToastUtil.show(LiveActivity.this, "신고를 실패했습니다.", true);
                                                    }

                                                    @Override
                                                    public void refreshedToken() {
                                                        ContactEvent_SetReportChatOK(strTargetUserKey, strMsg);
                                                    }
                                                });
                                            } else if (response.raw().code() == HttpURLConnection.HTTP_CREATED) {
                                                ToastUtil.show(LiveActivity.this, "신고가 접수되었습니다.", true);
                                                if (m_cDlgAlert == null)
                                                    return;
                                                m_cDlgAlert.dismiss();
                                                m_cDlgAlert = null;
                                            } else {
                                                ToastUtil.show(LiveActivity.this, "신고를 실패했습니다. (" + response.raw().code() + ")", true);
                                                if (m_cDlgAlert == null)
                                                    return;
                                                m_cDlgAlert.dismiss();
                                                m_cDlgAlert = null;
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<Void> call, Throwable t) {
                                            // A network failure closes the dialog with no toast.
                                            if (m_cDlgAlert == null){
                                                return;
                                            }
                                            m_cDlgAlert.dismiss();
                                            m_cDlgAlert = null;
                                        }
                                    });
                                }
                            }
                        }, 3);

                        MessageInfo tappedMsg = mDataSource.get(position);
                        String strTargetUserID = "";
                        String strUserID = "";
                        String strChatText = "";
                        if(tappedMsg != null){
                            V2TIMMessage timInfo = tappedMsg.getTimMessage();
                            V2TIMTextElem textElem = timInfo.getTextElem();
                            Log.e("LiveActivity", timInfo.getSender() + " : " + textElem.getText());

                            strTargetUserID = timInfo.getSender();
                            strChatText = textElem.getText();
                            strUserID = timInfo.getNickName();

                            // Own messages never open the report; the prepared dialog is dropped
                            // instead of shown.
                            if (m_strIMUserID.compareToIgnoreCase(strTargetUserID) != 0) {
                                m_bIsShow = true;
                            }
                            else
                                m_bIsShow = false;
                        }
                        else
                            Log.e("LiveActivity", "msg is null.");

                        if(m_bIsShow) {
                            m_cDlgAlert.show();
                            // The report data holds the sender's nickname and message text; the
                            // member reported is the sender's user key.
                            m_cDlgAlert.SetReportDataForChat(strUserID, strChatText);
                            // The sender's IM ID is what comes back as the reported user key.
                            m_cDlgAlert.SetKickMember(strTargetUserID);
                        }
                        else
                            m_cDlgAlert = null;
                    }
                }
                else {
                    Log.e("LiveActivity", "DlgAlert is Null" + m_cDlgAlert);
                    return;
                }

            }
        });
    }

	private void SetListener()
	{
		//
		// 채팅으로 스크롤 이동하기 버튼 Click 이벤트
    	//
    	m_ivMove.setOnClickListener(new View.OnClickListener() {
			// The selection is posted so it runs after any pending list update, landing on the
			// last row.
			public void onClick(View v) {
				m_lvIM.post(new Runnable() {
					@Override
					public void run() {
						Log.e("LiveActivity", "아래로 이동 클릭");
						m_lvIM.setSelection(m_IMAdapter.getCount()-1);
						m_ivMove.setVisibility(View.GONE);
					}
				});

			}
		});

        //
        // 공유하기 버튼 Click 이벤트 등록
        //
    	m_ivShare.setOnClickListener(new View.OnClickListener() {
			// Waits 5000 ms between clicks, a window shared with the PIP button through
			// mLastClickTime.
			public void onClick(View v) {

				if ((SystemClock.elapsedRealtime() - mLastClickTime) < 5000){
					Log.e("LiveActivity", "Duplication Run!!");
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				String strUrl = "https://app.example/api/lcPlayer?liveSeq="+m_cBroadcastInfo.GetLiveSeq();
		    	// Opens the system share chooser with this broadcast's link.
		    	SharedUrl(strUrl);
			}
		});
    	
		//
		// Stream quality button: the type 5 dialog stores the choice, which the next play uses.
		//
		m_ivResolution.setOnClickListener(new View.OnClickListener() {
			// The dialog is not kept in m_cDlgAlert, so it does not block the other dialogs.
			public void onClick(View v) {
				new DialogAlert(LiveActivity.this, new DialogAlert.IDialogContactEventListener() {
					@Override
					public void ContactEvent_SetOK(DialogAlert dialog, String strType) {
						Log.e("LiveActivity", "Resolution : " + strType);
					}

					@Override
					public void ContactEvent_SetCancel(DialogAlert dialog) {
						dialog.dismiss();
					}

					@Override
					public void ContactEvent_SetReportChatOK(String nickname, String contents) {
					}

					@Override
					public void ContactEvent_SetKickMember(String nickname) {
					}

					@Override
					public void ContactEvent_SetRegNickNameOK(String userKey, String nickname) {
					}

					@Override
					public void ContactEvent_failedRefreshedToken() {
					}
				}, 5).show();
			}
		});

        //
        // PIP 기능 실행 버튼 Click 이벤트 등록
        //
    	m_ivSetting.setOnClickListener(new View.OnClickListener() {
			// PIP is refused before the broadcast starts and is rate limited like the share
			// button.
			public void onClick(View v) {


				if(live_soon_state){
					ToastUtil.show(LiveActivity.this, "방송이 시작되면 PIP 모드를 사용할 수 있습니다.",true);
					return;
				}else{
					if ((SystemClock.elapsedRealtime() - mLastClickTime) < 5000){
						Log.e("LiveActivity", "Duplication Run!!");
						return;
					}
					mLastClickTime = SystemClock.elapsedRealtime();
					Log.e("LiveActivity", "ITCCtrlWnd_Swipe : Swipe PlayMode : "+ mSuperPlayerView.GetCurrentPlayMode());
					Log.e("LiveActivity", "ITCCtrlWnd_Swipe : Swipe GetFloatState : "+ RalsarexApplication.getInstance().GetFloatState());

					// The float flag and the player view are stored in the application before play
					// mode 3 is requested, since other screens read them from there.
					RalsarexApplication.getInstance().SetFloatState(true);
					RalsarexApplication.getInstance().SetPlayerView(mSuperPlayerView);

					mSuperPlayerView.requestPlayMode(3);

					Intent cIntent = new Intent();
					cIntent.putExtra("BROADCAST_INFO", m_cBroadcastInfo);
					// The broadcast info goes to the player in an Intent, so the float window can
					// reopen this broadcast.
					mSuperPlayerView.SetBroadcastInfo(cIntent, m_nPlayType);
				}

			}
		});

        //
        // 신고하기 버튼 Click 이벤트 등록
        //
    	m_ivReport.setOnClickListener(new View.OnClickListener() {
			// Any open dialog is closed first, so the check below always finds the slot empty.
			public void onClick(View v) {

				//
				// 이미 신고하기 모달이 열려 있다면 해당 모달을 닫는다.
				//
				if(m_cDlgAlert != null) {
					m_cDlgAlert.dismiss();
					m_cDlgAlert = null;
				}

				// Guests get the login modal instead of the report form.
				if(getUserKey() == null || getUserKey().length() <= 0) { // 사용자가 로그인을 하지 않았다면..
					showLoginModal();
				}
				else {
					if(live_soon_state){
						ToastUtil.show(LiveActivity.this, "방송 대기 중에는 신고를 할 수 없습니다.",false);
						return;
					}else{
						//
						// 신고하기 모달창 생성 후 화면에 출력
						//
						if(m_cDlgAlert == null) {
							// Type 1 is the broadcast report form; the reporter picks a reason
							// code and enters text.
							m_cDlgAlert = new DialogAlert(LiveActivity.this, new DialogAlert.IDialogContactEventListener() {

								@Override
								public void ContactEvent_SetCancel(DialogAlert dialog) {
									Log.e("LiveActivity", "ContactEvent_SetCancel : " + m_cDlgAlert);
									if (m_cDlgAlert != null) {
										m_cDlgAlert.dismiss();
										m_cDlgAlert = null;
									}
									m_bIsShow = false;
								}

								@Override
								public void ContactEvent_SetOK(DialogAlert dialog, String strType) {

								}

								@Override
								public void ContactEvent_SetRegNickNameOK(String strUserKey, String strNickName) {

								}

								@Override
								public void ContactEvent_SetKickMember(String strMember) {

								}

								//
								// 신고하기 기능 수행.
								//
								@Override
								public void ContactEvent_SetReportChatOK(String strReasonCode, String strMsg) {
									Log.e("LiveActivity", "Send Message : Chat : " + strReasonCode + ", Msg : " + strMsg);

									String strReportDetailType = "";

									// strReasonCode is read as a category code here: "1" to "4"
									// map to a report detail type, and any other value sends an
									// empty reportDetailType.
									if (strReasonCode.equals("1")) {
										// Codes 1 to 4 map to the report detail types; any other
										// code sends an empty detail type.
										strReportDetailType = "PROFANITY_HATE";
									} else if (strReasonCode.equals("2")) {
										strReportDetailType = "SELL_FAKE_CAR";
									} else if (strReasonCode.equals("3")) {
										strReportDetailType = "INVASION_PRIVACY";
									} else if (strReasonCode.equals("4")) {
										strReportDetailType = "ETC";
									} else {
										strReportDetailType = "";
									}

									// The report targets the host's user key and this live
									// sequence.
									HashMap<String, String> reportData = new HashMap<>();
									reportData.put("reportType", "BROADCAST_REPORT");
									reportData.put("reportDetailType", strReportDetailType);
									reportData.put("targetHostKey", m_cBroadcastInfo.GetHostUserKey());
									reportData.put("content", strMsg);

									//
									// 사용자 자신의 신고인 경우 Pass
									//
									if (getUserKey().compareToIgnoreCase(strReasonCode) != 0) {

										// Same response handling as the chat report: 201 closes
										// with a success toast, 401 refreshes and retries, and
										// other codes show the failure toast with the code.
										apiService().reportBroadcast("Bearer " + Preferences.getInstance().getValue(Preferences.ACCESS_TOKEN, ""),
												m_cBroadcastInfo.GetLiveSeq(), reportData).enqueue(new Callback<Void>() {

											@Override
											public void onResponse(Call<Void> call, Response<Void> response) {
												switch(response.code()) {
													case HttpURLConnection.HTTP_CREATED:
														//
														// 신고하기 요청 성공 시 처리부분
														//
														ToastUtil.show(LiveActivity.this, "신고가 접수되었습니다.", true);
														if (m_cDlgAlert == null) {
															return;
														}
														m_cDlgAlert.dismiss();
														m_cDlgAlert = null;
														break;
													case HttpURLConnection.HTTP_UNAUTHORIZED:
														//
														// 신고하기 요청 실패 (사용자의 토큰이 만료된 경우 토큰을 갱신하고
														// 신고하기 요청을 재수행)
														//
														RalsarexApplication.getInstance().RefreshToken(new RalsarexApplication.RefreshedTokenEventListener() {


															@Override
															public void refreshedToken() {
																ContactEvent_SetReportChatOK(strReasonCode, strMsg);
															}

															@Override
															public void failedRefreshToken() {
																if (m_cDlgAlert != null) {
																	m_cDlgAlert.dismiss();
																	m_cDlgAlert = null;
																}
																showLoginModal();
															}

															@Override
															public void onFailed(int nErrorCode) {
																//
																// API 요청 실패시 처리부분
																//
																ToastUtil.show(LiveActivity.this, "신고를 실패했습니다.", true);
															}

														});
														break;
													default:
														ToastUtil.show(LiveActivity.this, "신고를 실패했습니다. (" + response.code() + ")", true);
														if (m_cDlgAlert == null) {
															return;
														}
														m_cDlgAlert.dismiss();
														m_cDlgAlert = null;
														break;
												}
											}

											@Override
											public void onFailure(Call<Void> call, Throwable t) {
												//
												// 신고하기 API 호출 실패 시 처리 부분
												//
												if (m_cDlgAlert != null) {
													m_cDlgAlert.dismiss();
													m_cDlgAlert = null;
												}
											}
										});
									}

								}

								@Override
								public void ContactEvent_failedRefreshedToken() {

									if (m_AlertDlg != null) {
										m_AlertDlg.dismiss();
										m_AlertDlg = null;
									}

									showLoginModal();
								}
							}, 1);
						}
						else {
							Log.e("LiveActivity", "m_ivReport DlgAlert is Null" + m_cDlgAlert);
						}

						// The form starts with empty chat data, since it reports the broadcast
						// rather than a message.
						m_cDlgAlert.show();
						m_cDlgAlert.SetReportDataForChat("", "");
					}
				}
			}
		});
        
        //
        // 대표 이미지 Click 이벤트 등록
        //
		m_ivProductThumb.setOnClickListener(new View.OnClickListener() {
			// Setting g_bIsPopupOn keeps onPause from pausing the player while the product popup
			// is open.
			public void onClick(View v) {
				RalsarexApplication.getInstance().g_bIsPopupOn = true;
				Intent cIntent = new Intent(LiveActivity.this, PopupActivity.class);
				cIntent.putExtra("LOAD_METHOD", DefinedCode.USER_DEFINE_WV_LOAD_METHOD_POST);
				cIntent.putExtra("LOAD_PAGE", DefinedCode.USER_DEFINE_WV_LOAD_PAGE_CAR_LIST);
				cIntent.putExtra("POST_DATA", "initType=LIVE&liveSeq="+m_cBroadcastInfo.GetLiveSeq());
				cIntent.putExtra("INIT_TYPE", "LIVE");
				cIntent.putExtra("TITLE_ACTIVITY", "방송 판매상품");
				cIntent.putExtra("SHOW_TITLEBAR", true);
				startActivityForResult(cIntent, 1);
			}
		});
		
        //
        // 좋아요 버튼 Click 이벤트 등록
        //
    	m_ivLike.setOnClickListener(new View.OnClickListener() {
			// Each tap starts two short threads; both messages are handled on the main looper by
			// m_cHandler.
			public void onClick(View v) {

				new Thread() {
					@Override
					public void run() {
						m_cHandler.sendEmptyMessage(100);
					}
				}.start();

				new Thread() {
					@Override
					public void run() {
						m_cHandler.sendEmptyMessage(MSG_LIKE);
					}
				}.start();
			}
		});
    	
        //
        // 채팅 메세지 등록 버튼 Click 이벤트 등록
        //
        m_etInputMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Only the chat input's own Done or Enter action sends a message; every path returns
            // false.
            @Override
            public boolean onEditorAction(TextView textView, int nActionID, KeyEvent cKeyEvent) {

                int id = textView.getId();
                Log.e("LiveActivity", "EditAction : ActionID : " + nActionID + ", KeyEvent : " + cKeyEvent);

                if(id == R.id.etInputMsg) {
					// A blacklisted user gets the toast and nothing is sent.
					if (isBlack) {
						Toast.makeText(m_cAct, "대화에 참여할 수 없습니다. 관리자에게 문의해 주세요.", Toast.LENGTH_SHORT).show();
						return false;
					}
					if((nActionID == EditorInfo.IME_ACTION_DONE || (cKeyEvent != null && cKeyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
						// getUserKey defaults to an empty string, so length 0 or the text guest
						// means the user cannot send.
						if(getUserKey().length() <= 0 || getUserKey().compareToIgnoreCase("guest") == 0) {
							return false;
						}

						if(mAbsChatLayout == null) {
							Log.e("LiveActivity", "AbsChatLayout is Null.");
						}
						else {
							// Whitespace-only input is not sent, but the field and mode still
							// reset below.
							String strInput = m_etInputMsg.getText().toString().trim();
							if(strInput.length() > 0) {
								if (m_btnMsgMode.getText().toString().compareTo("질문") == 0) {
									strInput = "[질문] " + strInput;
								}
								// Sends through the chat layout whose manager is
								// mGroupChatManager.
								mAbsChatLayout.sendMessage(MessageInfoUtil.buildTextMessage(strInput), false);
							}
						}

						m_etInputMsg.setText("");
						m_btnMsgMode.setText("채팅");
						m_IMAdapter.notifyDataSetChanged();
						// Selecting the size index scrolls to the newest row.
						m_lvIM.setSelection(mDataSource.size());
					}
				}
                return false;
            }
        });

        //
        // 채팅 메세지 등록 버튼 Focus Change 이벤트 등록
        //
        m_etInputMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Focus hides the notice and banner and starts the nickname check, which is the path
            // that opens the keyboard.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
					m_cvNotice.setVisibility(View.GONE);
					fl_slider_container.setVisibility(View.GONE);
					NickNameAndLoginChk();
                }
				else {

					// Losing focus restores the notice and banner for live play only, and only
					// when there is content.
					if(m_nPlayType == DefinedCode.USER_DEFINE_PLAY_TYPE_LIVE) {
						if (m_strNoticeList.size() > 0) {
							m_cvNotice.setVisibility(View.VISIBLE);
						}

						if (banners == null || banners.length() == 0) {
							fl_slider_container.setVisibility(View.GONE);
						} else {
							fl_slider_container.setVisibility(View.VISIBLE);
						}
					}
                }
            }
        });

        //
        // Linear Layout을 클릭하였을 때 부모의 실행 메소드를 실행
        //
        m_llIM.setOnClickListener(new View.OnClickListener() {
            // Forwards the click to the parent view.
            @Override
            public void onClick(View v) {
				Log.e("LiveActivity", "m_llIM onClick");
                ((View)v.getParent()).performClick();
            }
        });

        //
        // EditText를 클릭하였을 때 처리부분
        //
        m_etInputMsg.setOnClickListener(new View.OnClickListener() {
            // A tap on the input runs the nickname check, even when it is already unfocusable.
            @Override
            public void onClick(View v) {
                Log.e("LiveActivity", "EditText onClick");
                NickNameAndLoginChk();
            }
        });
    }

	/**
	 * Nulls the field after cancelling, so a repeat call does nothing.
	 */
	private void StopNotifyTimer() {
		if(m_cNotifyTimer != null) {
			m_cNotifyTimer.cancel();
			m_cNotifyTimer = null;
		}
	}

	/**
	 * Nulls the field after cancelling, so SetGroupMemberTimer can call it before each restart.
	 */
	private void StopGroupMemberTimer() {
		if(m_cEnterMemberTimer != null) {
			m_cEnterMemberTimer.cancel();
			m_cEnterMemberTimer = null;
		}
	}

	//
	// 공유하기 버튼을 클릭하였을 때 처리 부분
	// (외부 어플리케이션 호출)
	//
	private void SharedUrl(String strUrl) {

		// Clearing the flag keeps the next onPause from pausing the player while the share sheet
		// is open.
		m_bIsPause = false;

		Intent cIntent = new Intent(Intent.ACTION_SEND);
		cIntent.setType("text/plain");
		cIntent.putExtra(Intent.EXTRA_TEXT, strUrl);

		startActivity(Intent.createChooser(cIntent, "공유하기"));

		// The popup flag goes back to false right after the chooser is started.
		RalsarexApplication.getInstance().g_bIsPopupOn = false;
	}

	// 소프트키 내리거나 올리기
	private void ShowSoftKeyboard(boolean bIsOn) {
		// Fetches the input method manager only if onCreate has not.
		if(m_cIMM == null) {
			m_cIMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if(bIsOn) {
			m_cIMM.showSoftInput(m_etInputMsg, 0);
		}
		else {
			m_cIMM.hideSoftInputFromWindow(m_etInputMsg.getWindowToken(), 0);
		}
	}

	//
	// 좋아요 애니메이션에 필요한 Lottie 파일 업데이트를 위해 Timer를 등록 및 실행 (모든 파일 중 Random 으로 파일을 선택)
	//
	private void SetStarAnimUpdate(int nTime) {

		// Used only for live play, with nTime 10.
		Log.e("LiveActivity", "Star Animation Time : " + nTime);

		
		TimerTask cTimerTask  = new TimerTask() {
			@Override
			public void run() {
				final Runnable r = new Runnable() {
					public void run() {

						// Picks one of six assets with equal chance (values 0 to 5) and plays it
						// at normal speed.
						int nVal = (int) (Math.random() * 6);

						if (nVal == 0) {
							m_cLottieStar.setAnimation("car1.json");
						} else if (nVal == 1) {
							m_cLottieStar.setAnimation("car_02.json");
						} else if (nVal == 2) {
							m_cLottieStar.setAnimation("heart01.json");
						} else if (nVal == 3) {
							m_cLottieStar.setAnimation("car3.json");
						} else if (nVal == 4) {
							m_cLottieStar.setAnimation("car5.json");
						} else if (nVal == 5) {
							m_cLottieStar.setAnimation("car_05.json");
						}

						m_cLottieStar.playAnimation();
						m_cLottieStar.setSpeed(1.0f);
					}
				};
				// The timer thread posts the change to the main looper, since Lottie views must be
				// changed there.
				m_cStarHandler.post(r);
			}
		};

		// Cancels any earlier star timer so only one runs.
		if (m_cStarTimer != null) m_cStarTimer.cancel();
		m_cStarTimer = new Timer();
		// Both the first run and the period are nTime * 1000 ms, e.g. 10 gives every 10 seconds
		// from 10 seconds in.
		m_cStarTimer.schedule(cTimerTask, nTime*1000, nTime*1000);
	}

    private void UpdateCountInfo() {
        // Three requests go out: like count, view count and notices. Retrofit delivers their
        // callbacks on the main thread, and each one sends a message code to m_cHandler.
        Call<Void> call = apiService().getBroadcastLikeCounts(m_cBroadcastInfo.GetLiveSeq());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // The count comes from the X-Resource-Count header, not the body; message 12 shows
                // it.
                if (response.raw().headers().get("X-Resource-Count") != null) {
                    m_nLikeCnt = Integer.parseInt(response.raw().headers().get("X-Resource-Count"));
                    m_cHandler.sendEmptyMessage(12);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
        // The thread only enqueues the request, so it ends at once; the callback runs later.
        Thread viewCountThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Call<Void> call_detail;
                // VOD asks for view counts with false and live with true. Both put the header
                // count in m_nViewCnt and send message 13.
                if(m_nPlayType == DefinedCode.USER_DEFINE_PLAY_TYPE_VOD){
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
        viewCountThread.start();
        Thread noticeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Notices come from broadcastNotice; message 14 is sent even when that field is
                // missing, with the old m_strNotice.
                Call<JsonObject> call_detail = apiService().getToastNotifications(m_cBroadcastInfo.GetLiveSeq());
                call_detail.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            JSONObject notice = new JSONObject(response.body().toString());
                            if (notice.has("broadcastNotice")) {
                                m_strNotice = notice.getString("broadcastNotice");
                            }
                            m_cHandler.sendEmptyMessage(14);
                        } catch (Exception e) {
                        }
                    }

                    @Override

                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }
                });
            }
        });
        noticeThread.start();

    }

    private void initWithBroadcastData() {
        // The car count badge reads the X-Resource-Count header.
        Call<Void> carsCountCall = apiService().getBroadcastCarsCount(m_cBroadcastInfo.GetLiveSeq());
        carsCountCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.raw().headers().get("X-Resource-Count") != null) {
                    int nBadge = Integer.parseInt(response.raw().headers().get("X-Resource-Count"));
                    m_tvBadge.setText("" + nBadge);
                    // Single digits get the narrow badge at width 14; 10 or more get the wide one
                    // at width 18.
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
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
        Log.e("LiveActivity", "InitResource : m_nPlayType "+m_nPlayType);
        Log.e("LiveActivity", "InitResource : Guest ID : "+m_strGuestID);
        Call<JsonObject> callHost = apiService().fetchShowHostProfileInfo(
                m_cBroadcastInfo.GetHostUserKey());
        callHost.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The host profile body is mapped with Gson; a null body gives a null host and an
                // empty name.
                m_cHostInfo = new Gson().fromJson(response.body(), stHostInfo.class);
                String hostName;
                if (m_cHostInfo != null) {
                    m_cHostInfo.getProfileImg();
                    hostName =m_cHostInfo.getNickname();
                }else{
                    hostName = "";
                }
                m_tvTitle.setText(m_cBroadcastInfo.GetTitle());

                // Falls back to the broadcast's host name when the profile nickname is empty or
                // the text null, and hides the label when that is also null.
                if(hostName != null && hostName.length()>0 && hostName.compareTo("null") != 0){
                    m_tvHostName.setText(hostName);
                }else{

                    if(m_cBroadcastInfo.GetHostUserNm()!=null) {
                        m_tvHostName.setText(m_cBroadcastInfo.GetHostUserNm());
                    }else {
                        m_tvHostName.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });

        // A parsed attendance event enables onClickPostAttendance's request path.
        Call<JsonObject> callEvents = apiService().events("ATTENDANCE");
        callEvents.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response != null && response.body() != null) {
                        attendanceEvent = m_apiParser.parseEvents(String.valueOf(response.body()));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });

        // Live play shows banners in the slider; VOD loads bookmarks into the player instead.
        if(m_nPlayType == DefinedCode.USER_DEFINE_PLAY_TYPE_LIVE){
            Call<JsonObject> callBroadcastBanners = apiService().broadcasts_banners(m_cBroadcastInfo.GetLiveSeq() + "");
            callBroadcastBanners.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        banners = m_apiParser.parseBroadcastBanners(String.valueOf(response.body()));
                        if (banners != null && banners.length() != 0) {
                            fl_slider_container.setVisibility(View.VISIBLE);
                            bannerSliderView.setVisibility(View.VISIBLE);
                            // The slider cycles right every 3 seconds with a 1000 ms animation.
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
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    bannerSliderView.setVisibility(View.GONE);
                }
            });
        }else{
            Call<JsonObject> callBroadcastBookmarks = apiService().broadcasts_bookmarks(m_cBroadcastInfo.GetLiveSeq());
            callBroadcastBookmarks.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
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
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });
        }


        // A second host profile request supplies the circular host thumbnail.
        Call<JsonObject> callShowHost = apiService().fetchShowHostProfileInfo(m_cBroadcastInfo.GetHostUserKey());
        callShowHost.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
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
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });

        // Cars are fetched with arguments 0 and 100 and kept for the bookmark popup.
        Call<JsonObject> callBroadcastsCars = apiService().show_hosts_live_cars(m_cBroadcastInfo.GetLiveSeq() + "", 0, 100);
        callBroadcastsCars.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    Logger.d("CHA", String.valueOf(response.body()));
                    ParseForAPIResult parser = new ParseForAPIResult();
                    cars = parser.parseBroadcastCars(String.valueOf(response.body()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });

        int nLive = m_cBroadcastInfo.GetLiveViewCnt();
        int nVod = m_cBroadcastInfo.GetVodViewCnt();
        m_nLikeCnt = m_cBroadcastInfo.GetLikeCnt();
        // Views start as live plus VOD views, e.g. 120 + 30 gives 150, until the header counts
        // arrive.
        m_nViewCnt = nLive + nVod;
        m_strNotice = m_cBroadcastInfo.GetLiveNotice();
        // The pattern groups thousands, e.g. 12345 becomes 12,345.
        DecimalFormat myFormatter = new DecimalFormat("###,###");
        String viewCount = myFormatter.format(m_nViewCnt);
        String likeCount = myFormatter.format(m_nLikeCnt);
        m_tvViewCnt.setText(viewCount);
        m_tvLikeCnt.setText(likeCount);
        m_tvAlert.setVisibility(View.GONE);
        m_ivMove.setVisibility(View.GONE);
        m_lvIM.setOverScrollMode(View.OVER_SCROLL_NEVER);

        if (getUserKey() != null) {
            if (getUserKey().length() > 0) {
                // The like flag is stored per user key and live sequence; guests always see the
                // empty heart.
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
        // Focus moves to the player container, away from the chat input.
        m_vPlayer.requestFocus();
    }

    private String getUserKey(){
        // Defaults to an empty string when no key is stored, so most checks look at the length.
        return Preferences.getInstance().getValue(Preferences.USER_KEY, "");
    }

    private String getValueByName(String url, String name) {
        // Takes the text after the first '?' and returns the first pair starting with name=, e.g.
        // fileId from ?appId=1&fileId=abc gives abc. With no '?' the whole string is searched, and
        // a missing name gives "".
        String data = url.substring(url.indexOf("?") + 1);
        String pairs[] = data.split("&");
        for (String pair : pairs) {
            if (pair.startsWith(name + "=")) {
                pair = pair.replace(name + "=", "");
                return pair;
            }
        }
        return "";
    }

    private void initCountDown() {
        // Shows the pre-start layout before the countdown begins.
        layout_live_soon.setVisibility(View.VISIBLE);
        startCountDown();
    }

    private void initGroupListener() {
        // The listener object is made once and reused on later calls.
        if (mGroupListener == null) mGroupListener = new LiveRoomGroupListener();
        if (mIsAttachTuikit) {
            if (mGroupListenerBroadcast == null) {
                mGroupListenerBroadcast = new GroupListenerBroadcastReceiver(mGroupListener);
            }
            // Group events arrive as local broadcasts under V2TIMGroupNotify; unInitGroupListener
            // must take the same route.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mGroupListenerBroadcast,
                    new IntentFilter("V2TIMGroupNotify"));
        } else {
            V2TIMManager.getInstance().setGroupListener(mGroupListener);
        }
    }
// For Super Player
    private void initSuperVodGlobalSetting() {

        // Screen size in pixels is used to anchor the float window.
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int screenWidth = outSize.x;
        int screenHeight = outSize.y;
        Log.e("LiveActivity", "x=>"+screenWidth+",y=>"+screenHeight);

        SuperPlayerGlobalConfig config = SuperPlayerGlobalConfig.getInstance();
        /********* 小窗功能 ******/
        config.enableFloatWindow = true;
        //小窗默认位置
        //Default position of small window
        SuperPlayerGlobalConfig.TXRect rect = new SuperPlayerGlobalConfig.TXRect();
        // The float window is 350 x 600 at the bottom right, e.g. on 1080 x 2340 it starts at x
        // 730, y 1740.
        rect.x = screenWidth - 350; rect.y = screenHeight - 600;
        rect.width = 350; rect.height = 600;
        config.floatViewRect = rect;

        /********* 播放器配置项 ******/

        /* 配置缓存文件最大个数
         * Configure the maximum number of cached files */
        config.maxCacheItem = 5;
        // 配置硬件加速 Configure hardware acceleration
        config.enableHWAcceleration = true;
        //渲染模式
        config.renderMode = 0;
        // RTMP 链接转 HTTP 配置 RTMP link to http configuration
        config.playShiftDomain = "";

    }

    private void fetchGroupMemberList(final String groupID, final boolean isError) {
        // Loads every member from the start; isError does not change the handling below.
        V2TIMManager.getGroupManager().getGroupMemberList(groupID,
                V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e("LiveActivity", "loadGroupMembers failed, code: " + code + "|desc: " + desc);
                    }

                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                        // Server members are copied into IMUserInfo so they can be compared with
                        // the application-wide list.
                        ArrayList<IMUserInfo> serverMembers = new ArrayList<IMUserInfo>();
                        for(int i = 0; i < v2TIMGroupMemberInfoResult.getMemberInfoList().size(); i++){
                            V2TIMGroupMemberFullInfo memberInfo = v2TIMGroupMemberInfoResult.getMemberInfoList().get(i);
                            Log.e("LiveActivity", "Group Member List : " + memberInfo.getUserID() + "/" + memberInfo.getNickName());
                            serverMembers.add(new IMUserInfo(memberInfo.getUserID(), memberInfo.getNickName()));
                        }
                        ArrayList<IMUserInfo> arrTmpMember = RalsarexApplication.getInstance().g_arrGroupMember;
                        // New members are server members missing from the stored list; contains
                        // matches by userId, while removal from the copy uses List.remove and so
                        // IMUserInfo's equals.
                        ArrayList<IMUserInfo> arrDiff = compareAndDel(serverMembers , arrTmpMember);
                        boolean bExistFirstHost = false;
                        String strFirstHostID = "";
                        for(int k = 0; k < arrDiff.size(); k++){
                            Log.e("LiveActivity", "Add Member : " + arrDiff.get(k));
                            RalsarexApplication.getInstance().g_arrGroupMember.add(arrDiff.get(k));
                            // The first added member whose ID has no Guest_ mark and is not the
                            // text null is noted in strFirstHostID.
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
                        // the members just added. Those are in serverMembers too, so only departed
                        // members are left here.
                        arrDiff = compareAndDel(arrTmpMember, serverMembers);
                        // Departed members are removed from the shared list used by findIMUser and
                        // the adapter.
                        for(int k = 0; k < arrDiff.size(); k++){
                            Log.e("LiveActivity", "Del Member : " + arrDiff.get(k).userId);
                            RalsarexApplication.getInstance().g_arrGroupMember.remove(arrDiff.get(k));

                        }
                    }
                });
    }

    private static ArrayList<IMUserInfo> compareAndDel(ArrayList<IMUserInfo> list1,
                                                         ArrayList<IMUserInfo> list2) {

        //返回去掉后的list1
        ArrayList<IMUserInfo> newList = new ArrayList<IMUserInfo>();

        //将list1中list2含有的元素去掉
        newList.addAll(list1);
        // Starts from a copy of list1 and removes every list2 element that list1 contains by
        // userId.
        for(IMUserInfo  t : list2){
            boolean bExist = contains(list1, t);
            if(bExist){
                newList.remove(t);
            }
        }

        return newList;
    }
    private static Boolean contains(ArrayList<IMUserInfo> list1, IMUserInfo userInfo){
        Boolean bresult = false;
        boolean bExist = false;
        // A null list1 returns false, so nothing is removed.
        if(list1 != null){
            for(IMUserInfo item : list1){
                // IDs must match exactly, case included.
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

    private static IMUserInfo findIMUser(String userID){
        // Linear search of the application-wide member list by exact user ID; returns null when
        // absent or the list is null.
        ArrayList<IMUserInfo> members = RalsarexApplication.getInstance().g_arrGroupMember;
        if(members != null) {
            for (IMUserInfo member : members) {
                if (member.userId.compareTo(userID) == 0) {
                    return member;
                }
            }
        }
        return null;
    }

    private void handleKeyboardHeightChanged(int height) {
        onKeyboardHeightChanged(height);
    }

    /**
     * Static entry that forwards a keyboard height to the given instance.
     */
    public static void invokeKeyboardHeightChanged (LiveActivity liveActivity,
                                         int height) {
        liveActivity.handleKeyboardHeightChanged (height);
    }

    public static float getActivityBrightness(Activity activity) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // Returns -1 when the window does not override the brightness (BRIGHTNESS_OVERRIDE_NONE).
        return attributes.screenBrightness;
    }

    private boolean isLivePlay(VideoModel videoModel) {
        String videoURL = videoModel.videoURL;
        if (TextUtils.isEmpty(videoURL)) {
            return false;
        }
        if (videoURL.startsWith("rtmp://")) {
            return true;
        }
        if ((videoURL.startsWith("http://") || videoURL.startsWith("https://")) && videoURL.contains(".flv")) {
            return true;
        }
        return false;
    }

    private boolean isSuperPlayerVideo(VideoModel videoModel) {
        String videoURL = videoModel.videoURL;
        String token = "txsuperplayer://play_vod";
        // Player-scheme URLs carry their app ID, file ID and psign as query values.
        return videoURL.startsWith(token);
    }


    private void loadApplyList() {
        // Loads group join applications; the result is only logged.
        mGroupChatManager.getProvider().loadGroupApplies(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.e("LiveActivity", "loadApplyList onSuccess");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

                Log.e("LiveActivity", "loadApplyList onError : " + errMsg + "(" + errCode + ")");
            }
        });
    }

    private void playExternalVideo() {
        String appIdString;
        String fileId;
        String psign;
        Intent intent = getIntent();
        // Reads the three values from the launch extras; onNewIntent calls this when a from extra
        // is present.
        appIdString = intent.getStringExtra("appId");
        fileId = intent.getStringExtra("fileId");
        psign = intent.getStringExtra("psign");
        playExternalVideo(appIdString, fileId, psign);
    }

    private void playExternalVideo(String videoURL) {
        String appIdString;
        String fileId;
        String psign;
        // Only URLs marked protocol=v4vodplay are rebuilt into player-scheme URLs; any other URL
        // plays as given.
        if (videoURL.contains("protocol=v4vodplay")) {
            Uri uri = Uri.parse(videoURL);
            appIdString = uri.getQueryParameter("appId");
            fileId = uri.getQueryParameter("fileId");
            psign = uri.getQueryParameter("psign");
            playExternalVideo(appIdString, fileId, psign);
        } else {
            playNewVideo(videoURL);
        }
    }

    private void playExternalVideo(String appIdString, String fileId, String psign) {

        // Joins the values as query parameters, which playSuperPlayerVideo splits again with
        // getValueByName.
        String videoURL = "txsuperplayer://play_vod?appId="
                +appIdString
                +"&fileId="
                +fileId
                +"&psign="
                +psign;

        Log.d("LiveActivity", "playExternalVideo: videoURL -> " + videoURL);
        playNewVideo(videoURL);
    }

    private void playNewVideo(String videoURL) {
        mVideoCount++;
        VideoModel videoModel = new VideoModel();
        videoModel.videoURL = videoURL;
        // Every model gets the same fixed app ID.
        videoModel.appid = 1303309272;
        // Stored VOD URLs become the model's extra URLs; entries that cannot be read are skipped.
        if(m_arrVodInfo != null)
        {
            Log.e("LiveActivity", "m_arrVodInfo != null");
            int len = m_arrVodInfo.length();
            if(len > 0)
            {
                videoModel.multiVideoURLs = new ArrayList<>(len);
                for(int i = 0;i < len;i ++)
                {
                    try {
                        String vodAddress = m_arrVodInfo.get(i).toString();
                        VideoModel.VideoPlayerURL videoPlayerURL = new VideoModel.VideoPlayerURL();
                        videoPlayerURL.url = vodAddress;
                        videoModel.multiVideoURLs.add(videoPlayerURL);
                    } catch (Exception e) {
                        continue;
                    }
                }
            }
        }

        // Player-scheme URLs are listed only when playback starts; all other URLs are sorted into
        // the live or VOD list and played through playVideoModel.
        if (isSuperPlayerVideo(videoModel)) {
            boolean success = playSuperPlayerVideo(videoModel);

            Log.e("LiveActivity", "isSuperPlayerVideo : True - playSuperPlayerVideo :" + success);
            if (success) {
                mVodList.add(videoModel);
            }
        } else {
            if (isLivePlay(videoModel)) {
                Log.e("LiveActivity", "isLivePlay : True");

                mLiveList.add(videoModel);
            } else {
                Log.e("LiveActivity", "Unknown");
                mVodList.add(videoModel);
            }

            playVideoModel(videoModel);

        }
    }

    private boolean playSuperPlayerVideo(VideoModel videoModel) {
        boolean success = false;
        SuperPlayerModel model = new SuperPlayerModel();
        String videoURL = videoModel.videoURL;
        // An empty appId gives 0; a non-numeric one throws and the method returns false.
        String appIdString = getValueByName(videoURL, "appId");

        String fileId;
        String psign;

        try {
            model.appId = appIdString.equals("") ? 0 : Integer.valueOf(appIdString);
            SuperPlayerVideoId videoId = new SuperPlayerVideoId();
            fileId = getValueByName(videoURL, "fileId");
            videoId.fileId = fileId;
            psign = getValueByName(videoURL, "psign");
            videoId.pSign = psign;
            model.videoId = videoId;
            success = true;

            // Starts from 0 rather than m_fCurPlayTime; an exception here also turns the result
            // false.
            mSuperPlayerView.playWithModel(model, 0);
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    private void playVideoModel(VideoModel videoModel) {


        SuperPlayerModel model = new SuperPlayerModel();
        // A non-empty URL plays that URL plus the extra URLs; an empty URL with a file ID plays by
        // file ID.
        model.appId = videoModel.appid;
        if (!TextUtils.isEmpty(videoModel.videoURL)) {
            Log.e("LiveActivity", "videoModel.videoURL : Not Empty");
            if (isSuperPlayerVideo(videoModel)) {
                Log.e("LiveActivity", "isSuperPlayerVideo : True");
                playSuperPlayerVideo(videoModel);
                return;
            } else {
                Log.e("LiveActivity", "isSuperPlayerVideo : False");
            }
            model.title = videoModel.title;
            model.url = videoModel.videoURL;
            model.multiURLs = new ArrayList<>();
            if (videoModel.multiVideoURLs != null) {
                for (VideoModel.VideoPlayerURL url: videoModel.multiVideoURLs) {
                    model.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(url.url, url.title));
                }
            }
        } else if (!TextUtils.isEmpty(videoModel.fileid)) {

            model.videoId = new SuperPlayerVideoId();

            Log.e("LiveActivity", "videoModel.videoURL : Empty");

            model.videoId.fileId = videoModel.fileid;

        } else {
            // Reached when both the URL and the file ID are empty, as in the VOD path, so only the
            // extra URLs remain to play.
            model.title = videoModel.title;
            model.url = videoModel.videoURL;
            model.multiURLs = new ArrayList<>();
            if (videoModel.multiVideoURLs != null) {
                for (VideoModel.VideoPlayerURL url: videoModel.multiVideoURLs) {
                    model.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(url.url, url.title));
                }
            }
        }
        // Starts at the position from the launch extras or the new intent.
        mSuperPlayerView.playWithModel(model, m_fCurPlayTime);
    }


    // Moves the bottom bar above the soft keyboard while it is shown.
    private void onKeyboardHeightChanged(int keyboardHeight) {
        // Height 0 means hidden; the player is told either way.
        if (keyboardHeight == 0)
        {
            isKeyboardShowing = false;
            mSuperPlayerView.setIsKeyboardShowing(false);
        }
        else
        {
            isKeyboardShowing = true;
            mSuperPlayerView.setIsKeyboardShowing(true);
        }
        if(isKeyboardShowing)
        {
            // Keyboard Displayed
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The bottom bar sits on the keyboard, e.g. an 800 px keyboard gives an 800 px bottom
            // margin.
            params.setMargins(0, 0, 0, keyboardHeight);
            params.gravity = Gravity.BOTTOM;
            m_lyLiveBottom.setLayoutParams(params);
        }
        else
        {
            // Keyboard not Displayed
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.BOTTOM;
            m_lyLiveBottom.setLayoutParams(params);
        }
    }

    private void showChangeNickname(){

        // Any open dialog is replaced by the type 4 nickname dialog.
        if (m_cDlgAlert != null) {
            m_cDlgAlert.dismiss();
            m_cDlgAlert = null;
        }
        m_cDlgAlert = new DialogAlert(this, new DialogAlert.IDialogContactEventListener() {
            @Override
            public void ContactEvent_SetRegNickNameOK(String strUserID, String strNickName) {
                Log.e("LiveActivity", "ContactEvent_SetRegNickNameOK : " + strUserID + ", " + strNickName);
                // A saved nickname also sets the IM user ID and logs in again, so the chat uses
                // the new name.
                m_strIMNickname = strNickName;
                m_strIMUserID = strUserID;
                IMLogin();
            }

            @Override
            public void ContactEvent_SetOK(DialogAlert cDlgAlert, String strUserID) {
                Log.e("LiveActivity", "ContactEvent_SetOKD : ");
            }

            @Override
            public void ContactEvent_SetReportChatOK(String chatID, String content) {
                Log.e("LiveActivity", "ContactEvent_SetReportChatOK : ");
            }

            @Override
            public void ContactEvent_SetKickMember(String vUserID) {

            }

            @Override
            public void ContactEvent_SetCancel(DialogAlert cDlgAlert) {
                if (m_cDlgAlert != null) {
                    m_cDlgAlert.dismiss();
                    m_cDlgAlert = null;
                }
            }

            @Override
            public void ContactEvent_failedRefreshedToken() {
                showLoginModal();
            }
        }, 4);
        m_cDlgAlert.show();
    }

    private void showLoginModal(){
        // Any open dialog is replaced by the type 2 login dialog.
        if (m_cDlgAlert != null) {
            m_cDlgAlert.dismiss();
            m_cDlgAlert = null;
        }
        m_cDlgAlert = new DialogAlert(this, new DialogAlert.IDialogContactEventListener() {
            @Override
            public void ContactEvent_SetRegNickNameOK(String strUserKey, String strNickName) {

            }

            @Override
            public void ContactEvent_SetOK(DialogAlert cDlgAlert, String strUserID) {

            }

            @Override
            public void ContactEvent_SetReportChatOK(String chatID, String content) {

            }

            @Override
            public void ContactEvent_SetKickMember(String vUserID) {

            }

            @Override
            public void ContactEvent_SetCancel(DialogAlert cDlgAlert) {
                if (m_cDlgAlert != null) {
                    m_cDlgAlert.dismiss();
                    m_cDlgAlert = null;
                }
            }

            @Override
            public void ContactEvent_failedRefreshedToken() {
                // A failed token refresh inside the dialog opens a fresh login modal.
                showLoginModal();
            }
        }, 2);
        m_cDlgAlert.show();
    }
    private void showFloatWindow() {
        Log.e("LiveActivity", "showFloatWindow : " + mSuperPlayerView.getPlayState());
        // Play state 1 switches to play mode 3, the mode the PIP button also requests; any other
        // state resets the player and closes the screen.
        if (mSuperPlayerView.getPlayState() == 1) {
            mSuperPlayerView.requestPlayMode(3);
        } else {
            mSuperPlayerView.resetPlayer();
            finish();
        }
    }
    private void unInitGroupListener() {
        // Must match the route initGroupListener registered on.
        if (mIsAttachTuikit) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mGroupListenerBroadcast);
        } else {
            V2TIMManager.getInstance().setGroupListener(null);
        }
    }

    private void startHideTimer() {
        // Each call cancels the previous hide timer.
        if(timerControl != null)
        {
            try {
                timerControl.cancel();
                timerControl = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        timerControl = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_control.setVisibility(View.GONE);
                        rl_control_box.setVisibility(View.GONE);
                    }
                });
            }
        };
        // The first run has no delay, so the hide is queued on the UI thread right after the
        // overlay is shown, then it repeats every second until the next call replaces the timer.
        timerControl.schedule(task,0,1000);
    }

    private void startAnimation(){

        // 动画加载一次
        Animation animTopLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.live_loading_tl);
        Animation animTopRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.live_loading_tr);
        Animation animBottomLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.live_loading_bl);
        Animation animBottomRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.live_loading_br);

        iv_animation1_tl.startAnimation(animTopLeft);
        iv_animation_tr.startAnimation(animTopRight);
        iv_animation_bl.startAnimation(animBottomLeft);
        iv_animation_br.startAnimation(animBottomRight);
    }

    private void stopAnimation(){
        // Clears all four corner animations; onPause calls it before the broadcast starts.
        iv_animation1_tl.clearAnimation();
        iv_animation_tr.clearAnimation();
        iv_animation_bl.clearAnimation();
        iv_animation_br.clearAnimation();
    }

    private void startCountDown(){

        // Parsed in the device's default time zone; an unparseable start time throws a
        // RuntimeException.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date startDate = null;
        try {
            startDate = dateFormat.parse(m_cBroadcastInfo.GetBroadcastStartDt());
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        long currentTime =  System.currentTimeMillis() / 1000;
        long startTime =  startDate.getTime() / 1000;

        // Seconds until the start, e.g. 125 when the start is 2 minutes 5 seconds away.
        long diff = startTime - currentTime;
        // A start more than 300 seconds away finishes the screen.
        if (diff > 5 * 60)
        {
            finish();
        }

        long millisInFuture = diff * 1000;
        // Replaces the count timer so counts keep refreshing while waiting.
        SetCountUpdate(60);

        // Ticks every 950 ms. A negative or zero time goes straight to onFinish, which shows
        // 00:00.
        mCountDownTimer = new CountDownTimer(millisInFuture, 950) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 125000 ms shows minutes 02 and seconds 125 - 120 = 05.
                remain_minute.setText(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                remain_seconds.setText(String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            @Override
            public void onFinish() {
                remain_minute.setText("00");
                remain_seconds.setText("00");
            }
        }.start();
    }

    private void stopCountDown(){
        // onPause calls this whenever the broadcast has not started, and onResume starts a new
        // countdown.
        mCountDownTimer.cancel();
        mCountDownTimer = null;
    }

    public static void showWindowMode() {
        // Mode 1 returns the floating player to the window.
        if (mSuperPlayerView != null)
            mSuperPlayerView.requestPlayMode(1);
    }

    public void CloseFloatWindow() {
        Log.e("LiveActivity", "CloseFloatWindow Event");
        // Acts only while the application reports a float window.
        if (RalsarexApplication.getInstance().GetFloatState())
        {
            RalsarexApplication.getInstance().SetFloatState(false);
            mSuperPlayerView.CloseWindow(3);
            RalsarexApplication.getInstance().g_cSuperPlayerView = null;
        }
    }

    public void IMLogin(){
        Log.e("LiveActivity", "IMLogin");
        // Logged-in users fetch their nickname and blacklist state first; guests go straight to
        // login with their guest ID.
        if (getUserKey() != null && getUserKey().length() > 0)
        {
            apiService().getUserNickName("Bearer "+ Preferences.getInstance().getValue(Preferences.ACCESS_TOKEN, ""), getUserKey()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    int code = response.raw().code();
                    // A 401 refreshes the token and retries the whole login.
                    if (code == HttpURLConnection.HTTP_UNAUTHORIZED)
                    {
                        RalsarexApplication.getInstance().RefreshToken(new RalsarexApplication.RefreshedTokenEventListener() {
                            @Override
                            public void refreshedToken() {
                                IMLogin();
                            }

                            @Override
                            public void failedRefreshToken() {
                            }

                            @Override
                            public void onFailed(int code) {

                            }
                        });

                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if(jsonObject.has("nickname"))
                        {
                            m_strIMNickname = jsonObject.getString("nickname");
                        }
                        if(jsonObject.has("blackList"))
                        {
                            isBlack = Boolean.parseBoolean(jsonObject.getString("blackList"));
                        }
                        // A blacklisted user never reaches the IM login.
                        if(!isBlack)
                            IMLoginSecondProcess();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });
        }
        else
        {
            // The guest ID is taken from the field, then the application singleton, then
            // preferences.
            if (m_strGuestID == null || m_strGuestID.length() <= 0)
            {
                m_strGuestID = RalsarexApplication.getInstance().g_strGuestID;
                if (m_strGuestID == null || m_strGuestID.length() <= 0)
                {
                    m_strGuestID = m_cSHPRE.GetReadInfoForString(InterfaceForSHPRE.SHPRE_NAME_ID_USERINFO, InterfaceForSHPRE.SHPRE_TYPE_USERINFO_ID_GUESTID);
                }
            }

            IMLoginSecondProcess();
        }
    }

    @Override
    public void onApplied(int unHandledSize) {
    }

    public void IMLoginSecondProcess()
    {
        Log.e("LiveActivity", "IM User ID : " + m_strIMUserID);
        // An active or pending session is logged out first so the login below uses this screen's
        // identity.
        int BeforeLoginState = V2TIMManager.getInstance().getLoginStatus();
        Log.e("LiveActivity", "IM Login State : " + BeforeLoginState);
        if ((BeforeLoginState == V2TIMManager.V2TIM_STATUS_LOGINED) || (BeforeLoginState == V2TIMManager.V2TIM_STATUS_LOGINING))
        {
            String strID = V2TIMManager.getInstance().getLoginUser();
            Log.e("LiveActivity", "IM Login User : " + strID);
            if (strID != null)
            {
                V2TIMManager.getInstance().logout(new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        Log.e("LiveActivity", "IM Logout Success");

                        // An empty IM nickname falls back to the guest ID as the display name.
                        if ((m_strIMNickname == null) || (m_strIMNickname.length() == 0))
                            UserInfo.getInstance().setNickName(m_strGuestID);
                        else
                            UserInfo.getInstance().setNickName(m_strIMNickname);

                        if ((getUserKey() == null) || (getUserKey().length() == 0))
                        {
                            // The signature is generated from the guest ID for guests and from the
                            // user key otherwise, and the key also fills an empty m_strIMUserID.
                            m_strUserSig = GenerateTestUserSig.genTestUserSig(m_strGuestID);
                            UserInfo.getInstance().setUserId(m_strGuestID);
                            UserInfo.getInstance().setUserSig(m_strGuestID);
                        }
                        else
                        {
                            m_strUserSig = GenerateTestUserSig.genTestUserSig(getUserKey());
                            UserInfo.getInstance().setUserId(getUserKey());
                            UserInfo.getInstance().setUserSig(getUserKey());
                            if (m_strIMUserID.length() == 0)
                                m_strIMUserID = getUserKey();
                        }
                   
                        // After login the nickname is set as the profile, and only a successful
                        // profile update enters the group.
                        TUIKit.login(UserInfo.getInstance().getNickName(), UserInfo.getInstance().getUserId(), m_strUserSig, new IUIKitCallBack() {
                            @Override
                            public void onSuccess(Object data) {
                                Log.e("LiveActivity", "imLogin success = " + data + ", NickName = " + UserInfo.getInstance().getNickName());
                                UserInfo.getInstance().setAutoLogin(true);
                                V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                                v2TIMUserFullInfo.setNickname(UserInfo.getInstance().getNickName());
                                V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo , new V2TIMCallback() {
                                    @Override
                                    public void onError(final int code, final String desc) {
                                        TRTCLogger.e("LiveActivity", "set profile code:" + code + " msg:" + desc);

                                    }

                                    @Override
                                    public void onSuccess() {
                                        IMEnterGroup();
                                    }
                                });
                            }
                            @Override
                            public void onError(String module, final int errCode, final String errMsg) {
                                Log.e("LiveActivity", "imLogin errorCode = " + errCode + ", errorInfo = " + errMsg + ", NickName = " + UserInfo.getInstance().getNickName());
                            }
                        });
                    }
        
                    @Override
                    public void onError(int code, String msg) {
                        Log.e("LiveActivity", "IM Logout Error : " + msg + ", " + "(" + code + ")");
                    }
                });
            }
            else
            {
                // With no current user, the group is entered without a new login.
                IMEnterGroup();
            }
        }
        else
        {
            // Same identity setup as after logout, used when no session exists.
            if ((m_strIMNickname == null) || (m_strIMNickname.length() == 0))
                UserInfo.getInstance().setNickName(m_strGuestID);
            else
                UserInfo.getInstance().setNickName(m_strIMNickname);
            if ((getUserKey() == null) || (getUserKey().length() == 0))
            {
                m_strUserSig = GenerateTestUserSig.genTestUserSig(m_strGuestID);
                UserInfo.getInstance().setUserId(m_strGuestID);
                UserInfo.getInstance().setUserSig(m_strGuestID);
            }
            else
            {
                m_strUserSig = GenerateTestUserSig.genTestUserSig(getUserKey());
                UserInfo.getInstance().setUserId(getUserKey());
                UserInfo.getInstance().setUserSig(getUserKey());
                if (m_strIMUserID.length() == 0)
                    m_strIMUserID = getUserKey();
            }
            TUIKit.login(UserInfo.getInstance().getNickName(), UserInfo.getInstance().getUserId(), m_strUserSig, new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                    Log.e("LiveActivity", "imLogin success = " + data + ", NickName = " + UserInfo.getInstance().getNickName());
                    UserInfo.getInstance().setAutoLogin(true);
                    V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                    v2TIMUserFullInfo.setNickname(UserInfo.getInstance().getNickName());
                    V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo , new V2TIMCallback() {
                        @Override
                        public void onError(final int code, final String desc) {
                            TRTCLogger.e("LiveActivity", "set profile code:" + code + " msg:" + desc);
                        }

                        @Override
                        public void onSuccess() {
                            IMEnterGroup();                   
                        }
                    });
                }
                @Override
                public void onError(String module, final int errCode, final String errMsg) {
                    Log.e("LiveActivity", "imLogin errorCode = " + errCode + ", errorInfo = " + errMsg + ", NickName = " + UserInfo.getInstance().getNickName());
                }
            });
        }
    }

    public void IMLogout()
    {
        int BeforeLoginState = V2TIMManager.getInstance().getLoginStatus();
        Log.e("LiveActivity", "IM Login State : " + BeforeLoginState);
        // Only an active or pending session can be logged out.
        if ((BeforeLoginState == V2TIMManager.V2TIM_STATUS_LOGINED) || (BeforeLoginState == V2TIMManager.V2TIM_STATUS_LOGINING))
        {
            String strID = V2TIMManager.getInstance().getLoginUser();
            Log.e("LiveActivity", "IM Login User : " + strID);

            if (strID != null)
            {
                // A session that already belongs to this IM user ID is kept.
                if (m_strIMUserID.compareToIgnoreCase(strID) == 0)
                    return;

                V2TIMManager.getInstance().logout(new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        Log.e("LiveActivity", "IM Logout Success");
                    }
        
                    @Override
                    public void onError(int code, String msg) {
                        Log.e("LiveActivity", "IM Logout Error : " + msg + ", " + "(" + code + ")");
                    }
                });
            }
        }
    }

    public void SetLayout(boolean bFullScreen) {
        // Full screen hides the title, host thumbnail, bottom bar and options and shows the exit
        // button; the logo shows in both modes.
        if (bFullScreen) {
            liveOptionLayout.setVisibility(View.GONE);
            m_ivHostThumb.setVisibility(View.INVISIBLE);
            m_lyLiveTitle.setVisibility(View.INVISIBLE);
            m_lyLiveBottom.setVisibility(View.GONE);
            m_ivVodBookmark.setVisibility(View.GONE);
            m_ivVodChat.setVisibility(View.GONE);
            iv_off_full.setVisibility(View.VISIBLE);
            if (m_nPlayType == DefinedCode.USER_DEFINE_PLAY_TYPE_LIVE) {
                m_ivLogo.setVisibility(View.VISIBLE);
            } else {
                m_ivLogo.setVisibility(View.VISIBLE);
            }
        } else {
            iv_off_full.setVisibility(View.GONE);
            liveOptionLayout.setVisibility(View.VISIBLE);
            m_ivHostThumb.setVisibility(View.VISIBLE);
            m_lyLiveTitle.setVisibility(View.VISIBLE);
            m_lyLiveBottom.setVisibility(View.VISIBLE);
            m_ivLogo.setVisibility(View.VISIBLE);
            m_ivShare.setVisibility(View.VISIBLE);
            m_ivSetting.setVisibility(View.VISIBLE);
        }
        // The chat and bookmark controls follow the play type in both modes
        if (m_nPlayType == DefinedCode.USER_DEFINE_PLAY_TYPE_LIVE) {
            // Live play shows the chat, like, star and live tag; VOD shows the like, bookmark and
            // chat history buttons instead.
            m_lvIM.setVisibility(View.VISIBLE);
            m_llIM.setVisibility(View.VISIBLE);
            m_etInputMsg.setVisibility(View.VISIBLE);
            m_ivLike.setVisibility(View.VISIBLE);
            m_ivVodBookmark.setVisibility(View.GONE);
            m_ivVodChat.setVisibility(View.GONE);
            m_cLottieStar.setVisibility(View.VISIBLE);
            m_ivLiveTag.setVisibility(View.VISIBLE);
            m_ivNickname.setVisibility(View.VISIBLE);
            ivEvent.setVisibility(View.VISIBLE);
            fl_chatContainer.setVisibility(View.VISIBLE);

            // The input is made unfocusable here; only proccessAfterNickNameCheck makes it
            // focusable again.
            m_etInputMsg.setFocusable(false);
            m_etInputMsg.setFocusableInTouchMode(false);
        } else {
            m_lvIM.setVisibility(View.GONE);
            m_llIM.setVisibility(View.GONE);
            m_etInputMsg.setVisibility(View.GONE);
            m_ivLike.setVisibility(View.VISIBLE);
            m_ivVodBookmark.setVisibility(View.VISIBLE);
            m_ivVodChat.setVisibility(View.VISIBLE);
            m_cLottieStar.setVisibility(View.GONE);
            m_ivLiveTag.setVisibility(View.GONE);
            fl_chatContainer.setVisibility(View.GONE);
            m_ivNickname.setVisibility(View.GONE);
            ivEvent.setVisibility(View.GONE);
        }
    }

    public String SubStrByte(String strSource, int nEndPos) {

        String ret = "";
        // Empty input returns an empty string; text that fits in nEndPos EUC-KR bytes comes back
        // trimmed with no suffix.
        if (strSource.isEmpty()) return ret;

        strSource = strSource.trim();
        byte[] byteSource = strSource.getBytes(Charset.forName("euc-kr"));

        byte[] byteNewArray = new byte[nEndPos];

        if (byteSource.length <= nEndPos) {
            return strSource;
        }

        int nRet = 0;
        int nRealK = 0;

        // Copies the first nEndPos bytes and counts the single-byte (0 to 127) ones among them.
        for (int i = 0; i < byteSource.length; i++) {
            int nCur = byteSource[i];
            if (++nRet > nEndPos) {
                break;
            }

            if (nCur <= 127 && nCur >= 0) {
                nRealK++;
            }
            byteNewArray[i] += byteSource[i];
        }

        // With an even limit such as 12, an odd single-byte count means a two-byte character was
        // split at the end, so the last byte is set to zero.
        if ((nRealK) % 2 != 0) {
            byteNewArray[nEndPos - 1] = 0;
        }
        try {
            ret = new String(byteNewArray, "euc-kr");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Truncated text gets ..., e.g. 16 ASCII letters with limit 12 give the first 12 plus ....
        return ret + "...";
    }

    @Override
    public void onClickFloatCloseBtn() {
        Log.e("LiveActivity", "onClickFloatCloseBtn Event");
        // Closing the float window also clears the float flag, resets the player and closes the
        // screen.
        RalsarexApplication.getInstance().SetFloatState(false);
        mSuperPlayerView.resetPlayer();
        finish();
    }

    public ChatManagerKit getChatManager() {
        return mGroupChatManager;
    }

    
    public void loadChatMessages(MessageInfo msg) {
        // Gets the manager if InitIMView has not run yet.
        if (mGroupChatManager == null) {
            Log.e("LiveActivity", "loadApplyList mGroupChatManager Is Null");
            mGroupChatManager = GroupChatManagerKit.getInstance();
        }
        getChatManager().loadChatMessages(msg, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.e("LiveActivity", "loadChatMessages onSuccess");
                // Only the first page (null message) sets the provider; a failed first page clears
                // the list.
                if (msg == null) {
                    if (data != null) {
                        setDataProvider((ChatProvider) data);
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.e("LiveActivity", "loadChatMessages onError : " + errMsg);
                if (msg == null) {
                    setDataProvider(null);
                }
            }
        });
    }

    public void onClickIMToggle(View view) {
        Button btn = (Button) view;
        // Flips the label between chat and question; the editor action reads it when sending.
        if ( btn.getText().toString().compareTo("질문") == 0 ) {
            btn.setText("채팅");
        } else {
            btn.setText("질문");
        }
    }

    public void onClickNotice(View view) {
        // Sets the popup flag, so onPause does not pause the player while the notices show.
        RalsarexApplication.getInstance().g_bIsPopupOn = true;
        Intent intent = new Intent(LiveActivity.this, PopupNoticeActivity.class);
        intent.putExtra("POST_DATA", m_strNoticeList.toArray(new String[m_strNoticeList.size()]));
        intent.putExtra("TITLE_ACTIVITY", "공지사항");
        startActivityForResult(intent, 1);
    }

    public void onClickBookmark(View view) {

        // Bookmarks must exist; the cars JSON is sent alongside them.
        if (bookmarks != null && bookmarks.length() > 0) {
            RalsarexApplication.getInstance().g_bIsPopupOn = true;
            Intent intent = new Intent(LiveActivity.this, PopupBookmarkActivity.class);
            intent.putExtra("BOOKMARKS", bookmarks.toString());
            intent.putExtra("CARS", cars.toString());
            intent.putExtra("TITLE_ACTIVITY", "북마크");
            // Request code 9000 makes onActivityResult seek to the chosen bookmark.
            startActivityForResult(intent, 9000);
        } else {
            ToastUtil.show(LiveActivity.this, "북마크가 설정되어 있지 않습니다.", false);
        }

    }

    public void onClickHideOption(View view) {
        //현재 레이아웃의 너비값을 구합니다.
        int layoutWidth = liveOptionLayout.getWidth();
        float moveToX = 0f;

        moveToX += layoutWidth - 50;

        //x값을 변화시키면서 슬라이딩 되어지는 애니메이션 객체를 생성합니다.
        ObjectAnimator mover = ObjectAnimator.ofFloat(liveOptionLayout, "translationX", 0, moveToX);
        mover.setDuration(200);
        mover.start();

        mover.addListener(new Animator. AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                imageViewRight.setVisibility(View.VISIBLE);
                imageViewLeft.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

    }

    public void onClickNickname(View view) {
        // Guests and keys that read null or guest get the login modal; others get the nickname
        // dialog.
        if ((getUserKey() == null) || (getUserKey().length() <= 0) || (getUserKey().compareToIgnoreCase("null") == 0) || (getUserKey().compareToIgnoreCase("guest") == 0)) {
            showLoginModal();
        } else {
            showChangeNickname();
        }
    }

    public void onClickChatHistory(View view) {

        apiService().chat_history(m_cBroadcastInfo.GetLiveSeq()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    String response_body = String.valueOf(response.body());

                    // Parsed into chatHistory; afterwards the response path shows the no-history
                    // toast whatever chatHistory holds.
                    chatHistory = m_apiParser.parseChatHistory(response_body);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ToastUtil.show(LiveActivity.this, "채팅 히스토리가 없습니다.", false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ToastUtil.show(LiveActivity.this, "채팅 히스토리가 아직 생성되어 있지 않습니다.", false);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // While floating, back returns the player to the window instead of leaving.
        if (RalsarexApplication.getInstance().GetFloatState()) {
            showWindowMode();
        } else {
            Intent result = new Intent();
            // The result carries the live sequence and the latest view count.
            result.putExtra("liveSeq", m_cBroadcastInfo.GetLiveSeq());
            result.putExtra("viewCnt", m_nViewCnt);
            setResult(DefinedCode.LIVEACTIVITY_RESULT, result);
            finish();

            if (m_nPrevAct > 0)
            {
                // The home screen opens only when this screen was launched from the main activity.
                if (m_nPrevAct == DefinedCode.USER_DEFINE_ACTIVITY_MAIN)
                {
                    Intent intent = new Intent(this, HomeActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the bookmark popup's result with startSecond seeks the player.
        if (requestCode == 9000 && data != null && data.hasExtra("startSecond"))
        {
            Bundle extras = data.getExtras();
            extras.getString("result");
            Integer nSecond = extras.getInt("startSecond");
            mSuperPlayerView.Seek(nSecond);

            Log.e("LiveActivity", "startSecond : " + nSecond);
        }

    }

	public void onClickPostAttendance(View view) {
		// No event: logged-in users get a toast and guests the login modal.
		if (attendanceEvent == null) {
			if (getUserKey() != null && getUserKey().length() != 0) {
				ToastUtil.show(this, "진행중인 출석체크 이벤트가 없습니다.", false);
			} else {
				showLoginModal();
			}
		} else if (getUserKey() != null && getUserKey().length() != 0) {
			apiService().create_users_attendance(getUserKey()).enqueue(new Callback<JsonObject>() {
				@Override
				public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
					try {
						int code = response.raw().code();
						// 409 means already checked in; 200 or 201 means the check-in succeeded.
						if (code == HttpURLConnection.HTTP_CONFLICT) {
							ToastUtil.show(LiveActivity.this, "이미 출석체크되었습니다.", false);
						} else if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) {
							ToastUtil.show(LiveActivity.this, "출석체크되었습니다.", true);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				@Override
				public void onFailure(Call<JsonObject> call, Throwable t) {
					Logger.d("CHA", t.getMessage());
				}
			});
		} else {
			// Reached when an event exists but the user is a guest; it opens the type 2 login
			// dialog.
			m_cDlgAlert = new DialogAlert(this, new DialogAlert.IDialogContactEventListener() {
				@Override
				public void ContactEvent_SetOK(DialogAlert dialog, String strData) {
					Log.e("LiveActivity", "m_ivReport ContactEvent_SetOK : strData : " + strData);
				}

				@Override
				public void ContactEvent_SetCancel(DialogAlert dialog) {
					Log.e("LiveActivity", "m_ivReport ContactEvent_SetCancel");
					if (m_cDlgAlert != null) {
						m_cDlgAlert.dismiss();
						m_cDlgAlert = null;
					}
				}

				@Override
				public void ContactEvent_SetRegNickNameOK(String userKey, String strNickName) {
				}

				@Override
				public void ContactEvent_SetReportChatOK(String userKey, String strNickName) {
					Log.e("LiveActivity", "m_ivReport ContactEvent_SetReportChatOK");
				}

				@Override
				public void ContactEvent_failedRefreshedToken() {
					if (m_AlertDlg != null) {
						m_AlertDlg.dismiss();
						m_AlertDlg = null;
					}
					showLoginModal();
				}

				@Override
				public void ContactEvent_SetKickMember(String strMemberUserKey) {
				}
			}, 2);
			m_cDlgAlert.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("LiveActivity", "onNewIntent : deeplink test onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live);
		// Lets the layout draw past the screen limits.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		preferences = Preferences.getInstance();
		// Must run before InitResource, which reads the user key through Preferences.
		preferences.setInit(this);

		Log.e("LiveActivity", "onCreate");
		// Stored statically so like animations can build views with this activity.
		m_cAct = this;
		mContext = this;

		m_View = findViewById(R.id.vPlayer);
		
		if (m_cPrs == null)
			m_cPrs = new ParseForAPIResult();

		// Created before InitResource, which reads the guest ID through it.
		m_cSHPRE = new InterfaceForSHPRE(this);

		m_cIMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Chat messages older than this second are filtered out by setDataProvider.
		m_lCurTimeStamp = System.currentTimeMillis() / 1000;
		// Must exist before InitResource, since its requests and listeners send to this handler.
		m_cHandler = new ReceiveMassgeHandler();
		RalsarexApplication.getInstance().sendEventGoogleAnalytics("LIVE-라이브방송", "LiveActivity");

		// Binds views, reads the intent and starts the broadcast request; SetListener then
		// attaches the click handlers to those views.
		InitResource();
		SetListener();
		// Starts in the normal layout for the current play type.
		SetLayout(isFullScreenMode);

		findViewById(R.id.iv_logo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		Log.e("LiveActivity", "onDestroy : " + RalsarexApplication.getInstance().GetFloatState());
		Log.e("LiveActivity", "onDestroy : " + RalsarexApplication.getInstance().g_bIsHome);
		Log.e("LiveActivity", "onDestroy : " + RalsarexApplication.getInstance().g_bIsPopupOn);
		// IM logout, the member timer and the group listener apply only to play type 0, matching
		// IMLogin in onResume.
		CountUpdateStop();
		// IM logout, the member timer and the group listener are handled here only for live play.
		if (m_nPlayType == DefinedCode.USER_DEFINE_PLAY_TYPE_LIVE) {
			IMLogout();
			StopGroupMemberTimer();
			unInitGroupListener();
		}

		// Without overlay permission the float flag is cleared, since the float window cannot stay
		// on screen.
		boolean bIsOverlays = Settings.canDrawOverlays(this);
		if (!bIsOverlays) {
			RalsarexApplication.getInstance().SetFloatState(false);
		}

		// The shared player is reset unless it keeps playing in a permitted float window.
		if (mSuperPlayerView != null && (!RalsarexApplication.getInstance().GetFloatState() || !bIsOverlays)) {
			mSuperPlayerView.resetPlayer();
			finish();
		}
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.e("LiveActivity", "onNewIntent : deeplink test onNewIntent");
		Log.e("LiveActivity", "onNewIntent : " + RalsarexApplication.getInstance().g_bIsRunFloat);
		super.onNewIntent(intent);

		// Hides the countdown at once; InitBroadcast brings it back if the new broadcast has not
		// started.
		if(layout_live_soon != null){
			layout_live_soon.setVisibility(View.GONE);
		}

		setIntent(intent);
		Bundle bundle = intent.getExtras();
		// Intents without extras only replace the stored intent.
		if (bundle == null) return;

		try {
			if (bundle.containsKey("BROADCAST_INFO"))
			{
				m_cvNotice.setVisibility(View.GONE);
				stBroadcastInfo cBroadcastInfo = (stBroadcastInfo) bundle.getSerializable("BROADCAST_INFO");
				m_nPlayType = bundle.getInt("PLAY_TYPE", 0);
				m_fCurPlayTime = bundle.getFloat("CUR_TIME", 0);
				Log.e("LiveActivity", "onNewIntent : LiveSeq : " + cBroadcastInfo.GetLiveSeq() +
						" : " + (m_cBroadcastInfo == null ? null : m_cBroadcastInfo.GetLiveSeq()) +
						" : PlayType : " + m_nPlayType);

				// Only a different LiveSeq, or none before, resets the player and reloads. The same broadcast keeps
				// its playback and only updates play type and time.
				if (m_cBroadcastInfo == null || !cBroadcastInfo.GetLiveSeq().equals(m_cBroadcastInfo.GetLiveSeq()))
				{
					// A different broadcast resets the player and replaces the stored info.
					if(mSuperPlayerView != null)
					{
						mSuperPlayerView.resetPlayer();
					}
					m_cBroadcastInfo = cBroadcastInfo;
					String from = intent.getStringExtra("from");
					Log.e("LiveActivity", "onNewIntent : from : " + from);
					if(!TextUtils.isEmpty(from))
					{
						// Intents with a from extra play the appId, fileId and psign extras first.
						playExternalVideo();
					}
					if(!live_soon_state) {
						SetLayout(isFullScreenMode);
					}

					// Reloads the detail for the new broadcast.
					InitBroadcast(m_cBroadcastInfo.GetLiveSeq(), false);
				}
			}
		}
		catch (NullPointerException e )
		{

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The change is only logged.
		Log.e("LiveActivity", "onConfigurationChanged");
	}

	@Override
	public void onStartFloatWindowPlay() {
		// Starts the home screen in a new task with no transition while the float window plays.
		Intent intent = new Intent(RalsarexApplication.getInstance(), HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		overridePendingTransition(0,0); // clear animation
	}

	@Override
	public void onStartFullScreenPlay() {

	}

	@Override
	public void onStopFullScreenPlay() {

	}

	@Override
	public void onSuccess(VideoModel model) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The load callback only reads mDataType on the UI thread.
				int dataType = mDataType;
			}
		});
	}

	@Override
	public void onClickSmallReturnBtn() {
		// The small return button uses the same play state check as showFloatWindow.
		showFloatWindow();
	}

	public void onClickShowOption(View view) {
		// Slides the panel back from its width minus 50 to 0, reversing onClickHideOption.
		int moveDistance = liveOptionLayout.getWidth() - 50;
		ObjectAnimator animator = ObjectAnimator.ofFloat(liveOptionLayout, "translationX", moveDistance, 0);
		animator.setDuration(200);
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				imageViewRight.setVisibility(View.GONE);
				imageViewLeft.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
		});
		
	}

	public void onClickProfile(View v)
	{
		// Pauses the player before the host profile opens.
		if(mSuperPlayerView != null) mSuperPlayerView.onPause();
		Intent intent = new Intent(this,ProfileActivity.class);
		intent.putExtra("showHostUserKey",m_cBroadcastInfo.GetHostUserKey());
		startActivity(intent);
	}

	@Override
	public void onUserLeaveHint() {
		Log.e("LiveActivity", "Home Button Touch : " + m_bIsPause);
		// Copies m_bIsPause into both the screen's and the application's home flags.
		RalsarexApplication.getInstance().g_bIsHome = m_bIsHome = m_bIsPause;
		super.onUserLeaveHint();
	}

	@Override
	public void onPause() {
		try {
			super.onPause();
			Log.e("LiveActivity", "onPause : " + m_bIsHome);
			Log.e("LiveActivity", "onPause : " + m_bIsPause);
			Log.e("LiveActivity", "onPause : bIsPopupOn : " + RalsarexApplication.getInstance().g_bIsPopupOn);
			Log.e("LiveActivity", "onPause : FloatState : " + RalsarexApplication.getInstance().GetFloatState());
			// Stops any chat audio playing.
			AudioPlayer.getInstance().stopPlay();

			boolean bIsOverlays = false;
			if (Settings.canDrawOverlays(this)) bIsOverlays = true;
			Log.e("LiveActivity", "onPause : bIsOverlays : " + bIsOverlays);

			// Before the start, the countdown and the corner animations also stop.
			if (live_soon_state) {
				stopCountDown();
				if (iv_animation_tr != null) {
					stopAnimation();
				}
				mSuperPlayerView.onPause();
				if (m_bIsPause) {
					// The player pauses only when m_bIsPause was already set and either nothing
					// floats and no popup is open, or a float window lacks overlay permission.
					if (!RalsarexApplication.getInstance().GetFloatState() && !RalsarexApplication.getInstance().g_bIsPopupOn) {
						mSuperPlayerView.PlayerPause();
					} else if (RalsarexApplication.getInstance().GetFloatState() && !bIsOverlays) {
						mSuperPlayerView.PlayerPause();
					}
				}
			} else {
				mSuperPlayerView.onPause();
				if (m_bIsPause) {
					if (!RalsarexApplication.getInstance().GetFloatState() && !RalsarexApplication.getInstance().g_bIsPopupOn) {
						mSuperPlayerView.PlayerPause();
					} else if (RalsarexApplication.getInstance().GetFloatState() && !bIsOverlays) {
						mSuperPlayerView.PlayerPause();
					}
				}
			}

			// Set last, so the next pause sees it.
			m_bIsPause = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("LiveActivity", "onResume");
		// Re-arms the size capture, which pins the player back to the first measured size.
		PlayerViewListener();
		if(live_soon_state) {
			// Before the start, the countdown restarts from the current time.
			startCountDown();
			if (iv_animation_tr != null) {
				startAnimation();
			}
			if (mSuperPlayerView != null) {
				mSuperPlayerView.PlayerResume();
				mSuperPlayerView.onResume();
			}
		}
		else {
			// After the start, the layout is reapplied with the current full-screen flag.
			SetLayout(isFullScreenMode);
			if (mSuperPlayerView != null) {
				mSuperPlayerView.PlayerResume();
				mSuperPlayerView.onResume();
			}
		}

		if (m_nPlayType == DefinedCode.USER_DEFINE_PLAY_TYPE_LIVE)
		{
			// Live play logs into the IM service again on each resume, once a broadcast is loaded.
			if(m_cBroadcastInfo != null) IMLogin();
		}
	}

	@Override
	public void onFail(int errCode) {}

	@Override
	public void onGroupMemberEnter(String strJoinedUserName, String strJoinedUserKey, int nGroupMemberSize) {
		Log.e("LiveActivity","onGroupMemberEnter : " + strJoinedUserKey + ", Size : " + nGroupMemberSize);
		if (strJoinedUserKey != null)
		{
			String strData = "";
			// More than one new member gives the "and N others" text; one gives the single-user
			// text.
			if (nGroupMemberSize > 1) {
				strData = strJoinedUserName + "님 외 " + nGroupMemberSize + "명이 입장 하셨습니다.";
			} else {
				strData = strJoinedUserName + "님이 입장 하셨습니다.";
			}

			// Guest keys return without any notice.
			if(strJoinedUserKey.contains("Guest_")){
				return;
			}
			Log.e("LiveActivity","onGroupMemberEnter()"+strData);
			final String strMsg = strData;
			// The notice is set and shown on the UI thread and hidden later by EnterRoom.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_tvAlert.setText(strMsg);
					EnterRoom();
				}
			});

		}
	}

	@Override
	public void onGroupForceExit() {

	}

	@Override
	public void onGroupNameChanged(String newName) {

	}

	public void proccessAfterNickNameCheck() {
		// A real nickname (not empty, not null text, not a guest name) focuses the input and opens
		// the keyboard.
		if (m_strIMNickname.length() > 0 && m_strIMNickname.compareToIgnoreCase("null") != 0
				&& !m_strIMNickname.contains("Guest_")) {
			m_etInputMsg.setFocusable(true);
			m_etInputMsg.setFocusableInTouchMode(true);
			m_etInputMsg.requestFocus();
			ShowSoftKeyboard(true);
		} else {
			// Otherwise the type 4 nickname dialog opens, reusing one that is already set.
			if (m_cDlgAlert == null) {
				m_cDlgAlert = new DialogAlert(this, new DialogAlert.IDialogContactEventListener() {
					@Override
					public void ContactEvent_SetOK(DialogAlert dialog, String strData) {
						Log.e("LiveActivity", "ContactEvent_SetOKD : ");
					}

					@Override
					public void ContactEvent_SetCancel(DialogAlert dialog) {
						if (m_cDlgAlert != null) {
							m_cDlgAlert.dismiss();
							m_cDlgAlert = null;
						}
					}

					@Override
					public void ContactEvent_SetRegNickNameOK(String userKey, String strNickName) {
						Log.e("LiveActivity", "ContactEvent_SetRegNickNameOK : " + userKey + ", " + strNickName);
						// A saved nickname logs in again and reruns this check, which now reaches
						// the focus branch.
						m_strIMNickname = strNickName;
						m_strIMUserID = userKey;
						IMLogin();
						proccessAfterNickNameCheck();
					}

					@Override
					public void ContactEvent_SetReportChatOK(String userKey, String strNickName) {
						Log.e("LiveActivity", "ContactEvent_SetReportChatOK : ");
					}

					@Override
					public void ContactEvent_failedRefreshedToken() {
						if (m_AlertDlg != null) {
							m_AlertDlg.dismiss();
							m_AlertDlg = null;
						}
						showLoginModal();
					}

					@Override
					public void ContactEvent_SetKickMember(String strMemberUserKey) {
					}
				}, 4);
			}
			m_cDlgAlert.show();
		}
	}

	public void setDataProvider(IChatProvider provider) {
		Log.e("LiveActivity", "setDataProvider");
		// A null provider empties the list, e.g. after a failed first load.
		if (provider == null) {
			mDataSource.clear();
		} else {
			mDataSource = provider.getDataSource();
			List<MessageInfo> removeList = new ArrayList();
			Iterator iterator = mDataSource.iterator();

			// Drop system messages, status-3 messages and messages older than this screen
			while (iterator.hasNext()) {
				MessageInfo messageInfo = (MessageInfo) iterator.next();
				V2TIMMessage timMessage = messageInfo.getTimMessage();
				// System-sender and send-failed messages are dropped; others are dropped when
				// older than m_lCurTimeStamp, e.g. a message from before the screen opened.
				if (timMessage.getSender().compareToIgnoreCase("@TIM#SYSTEM") != 0 && messageInfo.getStatus() != MessageInfo.MSG_STATUS_SEND_FAIL) {
					if (m_lCurTimeStamp > timMessage.getTimestamp()) {
						removeList.add(messageInfo);
					}
				} else {
					removeList.add(messageInfo);
				}
			}

			if (removeList != null) mDataSource.removeAll(removeList);
		}

		Log.e("LiveActivity", "setDataProvider mDataSource Size : " + mDataSource.size());
		// The list is refreshed and scrolled to the end only when messages remain.
		if (mDataSource.size() > 0) {
			m_IMAdapter.notifyDataSetChanged();
			m_lvIM.setSelection(mDataSource.size());
		}
	}

    /**
	 * 메시지를 받아 처리하기 위한 Handler 객체.
	 */
	public class ReceiveMassgeHandler extends Handler {
		/**
		 * Runs on the main looper, since onCreate creates it there. Codes: 1000 refresh, 11
		 * counts, 100 like animation, 101 like, 12 like count, 13 view count, 14 notices, and two
		 * codes that show chat-blocked toasts.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("LiveActivity", "ReceiveMassgeHandler : handleMessage  : " + msg.what);
			switch (msg.what) {
				case 1000:
					List<MessageInfo> recvList = getChatManager().getRecvCurMsgList();
					Log.e("LiveActivity", "Recv List Count : " + recvList.size());
					// The received list is only logged; the view redraws from mDataSource.
					m_IMAdapter.notifyDataSetChanged();
					m_lvIM.setSelection(mDataSource.size());
					break;
				case 11:
					UpdateCountInfo();
					break;
				//	좋아요 처리 
				case MSG_LIKE:
					// The heart fills at once, before the request is made.
					m_ivLike.setImageDrawable(getResources().getDrawable(R.drawable.like_fill));
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Only the first like by a logged-in user is stored; the like request
							// is still sent on every tap.
							if (getUserKey() != null && getUserKey().length() > 0 && !m_bIsLike) {
								m_cSHPRE.SetWriteBroadcstInfoForBoolean(getUserKey()
										, String.valueOf(m_cBroadcastInfo.GetLiveSeq()),
										true);
								m_bIsLike = true;

							}
							HashMap<String, String> cParams = new HashMap<>();
							cParams.put("userKey", getUserKey());

							apiService().likeBroadcast(m_cBroadcastInfo.GetLiveSeq(), cParams).enqueue(new retrofit2.Callback<JsonObject>() {
								@Override
								public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
								}

								@Override
								public void onFailure(Call<JsonObject> call, Throwable t) {
								}
							});
						}
					}).start();
					// The like count is fetched right away and shown through message 12.
					apiService().getBroadcastLikeCounts(m_cBroadcastInfo.GetLiveSeq()).enqueue(new retrofit2.Callback<Void>() {

						@Override
						public void onResponse(Call<Void> call, Response<Void> response) {
							if (response.headers().get("X-Resource-Count") != null) {
								m_nLikeCnt = Integer.parseInt(response.headers().get("X-Resource-Count"));
								m_cHandler.sendEmptyMessage(12);
							}
						}

						@Override
						public void onFailure(Call<Void> call, Throwable t) {
						}
					});
					break;
				//	좋아요 갯수 표시 
				case 12:
					// A count of 0 keeps the current text.
					if (m_nLikeCnt > 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DecimalFormat df = new DecimalFormat("###,###");
								String strTxt = df.format(m_nLikeCnt);
								m_tvLikeCnt.setText(strTxt);
							}
						});
					}
					break;
				//	좋아요 애니메이션 표시
				case 100:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							FrameLayout.LayoutParams params =
									new FrameLayout.LayoutParams(
											FrameLayout.LayoutParams.MATCH_PARENT,
											FrameLayout.LayoutParams.MATCH_PARENT
									);
							params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

							params.rightMargin = -20;

							params.bottomMargin = -170;

							params.width = 340;

							params.height = FrameLayout.LayoutParams.WRAP_CONTENT;

							// Each tap adds a new Lottie view at the bottom right and plays one of
							// the six assets at random.
							final LottieAnimationView animationView = new LottieAnimationView(m_cAct);
							animationView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							animationView.setLayoutParams(params);
							m_lyLikeAnim.addView(animationView);

							//랜덤하게 애니메이션 파일 출력(좋아요 6종 중 택1)
							int i = (int) (Math.random() * 6);
							String likeJson = "";
							if (i == 0) {
								likeJson = "car1.json";
								animationView.setAnimation(likeJson);
							} else if (i == 1) {
								likeJson = "car_02.json";
								animationView.setAnimation(likeJson);
							} else if (i == 2) {
								likeJson = "heart01.json";
								animationView.setAnimation(likeJson);
							} else if (i == 3) {
								likeJson = "car3.json";
								animationView.setAnimation(likeJson);
							} else if (i == 4) {
								likeJson = "car5.json";
								animationView.setAnimation(likeJson);
							} else if (i == 5) {
								likeJson = "car_05.json";
								animationView.setAnimation(likeJson);
							}
							animationView.playAnimation();
						}
					});
					break;
				//	금지어 관련 처리
				case 80001:
					// Codes 80001 and 10017 show the banned-word and chat-blocked toasts.
					ToastUtil.show(LiveActivity.this, "금지된 단어가 포함되어 있습니다.", false);
					break;
				case 10017:
					ToastUtil.show(LiveActivity.this, "채팅에 참여할 수 없습니다.\n관리자에게 문의해 주세요.", false);
					break;
				case 13:
					// A view count of 0 keeps the current text.
					if (m_nViewCnt > 0) {
						DecimalFormat df = new DecimalFormat("###,###");
						String strTxt = df.format(m_nViewCnt);
						m_tvViewCnt.setText(strTxt);
					}
					break;
				case 14:
					// Notices apply only to live play; splitting on ';' gives the list, and remove
					// drops the first literal null entry, e.g. a;null;b becomes a and b.
					if (m_nPlayType == DefinedCode.USER_DEFINE_PLAY_TYPE_LIVE) {
						if (!m_strNotice.isEmpty()) {
							String[] strNotice = m_strNotice.split(";");

							List<String> postList = new ArrayList<>();
							Collections.addAll(postList, strNotice);
							postList.remove("null");
							m_strNoticeList = postList;

							// The first notice scrolls in the card; an empty list hides it.
							if (m_strNoticeList.size() > 0) {
								m_cvNotice.setVisibility(View.VISIBLE);
								m_tvNotice.setText(m_strNoticeList.get(0));
								m_tvNotice.setHorizontallyScrolling(true);
								m_tvNotice.setSelected(true);
							} else
								m_cvNotice.setVisibility(View.GONE);
						} else
							m_cvNotice.setVisibility(View.GONE);
					}
					break;
			}
		}
	}   //	End ReceiveMassgeHandler

	/**
	 * Adapter for the chat list. Each row is bound from mDataSource, which also holds the info
	 * messages that close the screen or restart the broadcast.
	 */
	public class IMAdapter extends BaseAdapter {

		/**
		 * Inflater taken from the given context for the row layout.
		 */
		private LayoutInflater m_Inflater;
		private Context m_Ctx;

		/**
		 * Stores the inflater and context; the row data comes from the enclosing activity's list.
		 */
		public IMAdapter(Context c) {
			super();
			m_Inflater = LayoutInflater.from(c);
			m_Ctx = c;
		}

		/**
		 * Size of mDataSource at call time, so replacing the list is seen after a notify.
		 */
		public int getCount() {
			return mDataSource.size();
		}

		public Object getItem(int position) {
			return mDataSource.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused when convertView is given; only the layout is inflated fresh.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = m_Inflater.inflate(R.layout.lv_item_im, parent, false);
			}

			TextView tvNickName = convertView.findViewById(R.id.tvNickName);
			ImageView ivManagerBadge = convertView.findViewById(R.id.ivManagerBadge);
			TextView tvChat = convertView.findViewById(R.id.tvChat);

			MessageInfo messageInfo = mDataSource.get(position);

			if (messageInfo != null) {

				V2TIMMessage v2TIMMessage = messageInfo.getTimMessage();

				V2TIMTextElem elem = v2TIMMessage.getTextElem();
				// The end info message shows a toast and closes the screen as soon as its row is
				// bound.
				if (elem != null && elem.getText().contains("[INFO]방송이 종료됨")) {
					ToastUtil.show(LiveActivity.this, "방송이 종료되었습니다.", true);
					finish();
				} else {
					String strContent = elem != null ? elem.getText() : "";

					m_strIMUserID.compareToIgnoreCase(v2TIMMessage.getSender());
					String strHexColor;
					// Host messages get the badge and a blue tint; others get white.
					if (m_cBroadcastInfo.GetHostUserKey().compareToIgnoreCase(v2TIMMessage.getSender()) == 0) {
						ivManagerBadge.setVisibility(View.VISIBLE);

						// The host's start message clears the waiting state and reloads the
						// broadcast with the player forced on, once only.
						if (!startBroadcastState && strContent.contains("[INFO]방송이 시작됨")) {
                            live_soon_state = false;
							startBroadcastState = true;
							ToastUtil.show(LiveActivity.this, "방송이 시작되었습니다.", true);
							layout_live_soon.setVisibility(View.GONE);
							InitBroadcast(m_cBroadcastInfo.GetLiveSeq(), true);
						}

						strHexColor = "#A6C9FF";
					} else {
						ivManagerBadge.setVisibility(View.GONE);

						strHexColor = "#ffffff";
					}
					// Question messages are tinted yellow and lose their 4-character prefix,
					// keeping the space, e.g. the question prefix plus hi shows as a space and hi.
					if (strContent.indexOf("[질문]") == 0) {
						strHexColor = "#FFF6A6";
						strContent = strContent.substring(4);
					}
					tvNickName.setTextColor(Color.parseColor(strHexColor));
					tvChat.setTextColor(Color.parseColor(strHexColor));


					String strNickName = v2TIMMessage.getNickName();
					// The member list's nickname wins; an empty one shows a new random guest label
					// on each bind.
					IMUserInfo userInfo = findIMUser(v2TIMMessage.getSender());
					if (userInfo != null) {
						strNickName = (userInfo.nickName.length() == 0) ? "Guest_" + new Random().nextInt(100000) : userInfo.nickName;
					}

					// The administrator end message shows a toast, then 2300 ms later returns a
					// reload result and closes.
					if (strContent.compareTo("[INFO]관리자에 의해 방송이 종료되었습니다.") == 0) {
						Toast.makeText(LiveActivity.this, "관리자에 의해 방송이 종료되었습니다.", Toast.LENGTH_LONG);
						ToastUtil.show(LiveActivity.this, "관리자에 의해 방송이 종료되었습니다.", true);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								intent.putExtra("liveSeq", m_cBroadcastInfo.GetLiveSeq());
								intent.putExtra("viewCnt", m_nViewCnt);
								intent.putExtra("reload", true);
								setResult(DefinedCode.LIVEACTIVITY_RESULT, intent);
								finish();
							}
						}, 2300);
					} else {
						// Nicknames are cut to 12 EUC-KR bytes.
						tvNickName.setText(SubStrByte(strNickName, 12));
						tvChat.setText(strContent);
					}
				}
			}

			return convertView;
		}
	}   //	End IMAdapter

	/**
	 * Plays one like animation: doInBackground posts the view work to m_cLikeHandler, so the
	 * Lottie view is built on the main thread.
	 */
	public class LikeAnimationTask extends AsyncTask<String, Long, Boolean> {

		private Context mContext = null;

		public LikeAnimationTask(Context context) {
			mContext = context;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Returns true right after posting; the animation runs later on the main looper.
		 */
		@Override
		public Boolean doInBackground(String... params) {

			Runnable task = new Runnable() {
				@Override
				public void run() {

					FrameLayout.LayoutParams params =
							new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.MATCH_PARENT,
									FrameLayout.LayoutParams.MATCH_PARENT
							);
					params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

					params.rightMargin = -20;

					params.bottomMargin = -170;

					params.width = 340;

					params.height = FrameLayout.LayoutParams.WRAP_CONTENT;

					final LottieAnimationView animationView = new LottieAnimationView(m_cAct);
					animationView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					animationView.setLayoutParams(params);
					m_lyLikeAnim.addView(animationView);
					String likeJson;

					//랜덤하게 애니메이션 파일 출력(좋아요 6종 중 택1)
					int i = (int) (Math.random() * 6);
					if (i == 0) {
						likeJson = "car1.json";
						animationView.setAnimation(likeJson);
					} else if (i == 1) {
						likeJson = "car_02.json";
						animationView.setAnimation(likeJson);
					} else if (i == 2) {
						likeJson = "heart01.json";
						animationView.setAnimation(likeJson);
					} else if (i == 3) {
						likeJson = "car3.json";
						animationView.setAnimation(likeJson);
					} else if (i == 4) {
						likeJson = "car5.json";
						animationView.setAnimation(likeJson);
					} else if (i == 5) {
						likeJson = "car_05.json";
						animationView.setAnimation(likeJson);
					}
					animationView.playAnimation();
				}
			};
			// The main looper runs this task, since views cannot be added from the background
			// thread.
			m_cLikeHandler.post(task);

			return true;
		}

		@Override
		public void onPostExecute(Boolean result) {

		}
	} //	End LikeAnimationTask

	/**
	 * Group listener registered by initGroupListener, either through the local broadcast receiver
	 * or directly on the IM manager.
	 */
	public class LiveRoomGroupListener extends V2TIMGroupListener {

        /**
         * Private, so only this activity creates it.
         */
        private LiveRoomGroupListener() {
        }

        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
            Log.d("LiveActivity", "onMemberEnter3");
            // Builds a TXUserInfo per new member and logs the name; the object is not kept.
            for (V2TIMGroupMemberInfo memberInfo : memberList) {
                TXUserInfo userInfo = new TXUserInfo();
                userInfo.userName = memberInfo.getNickName();
                Log.e("LiveActivity", "onMemberEnter userName: " + userInfo.userName);
                userInfo.userId = memberInfo.getUserID();
                userInfo.avatarURL = memberInfo.getFaceUrl();
            }
        }

        @Override
        public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
        }

        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
        }

        @Override
        public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfos) {
            // Defers to the base class.
            super.onGroupInfoChanged(groupID, changeInfos);
        }

    } //	End LiveRoomGroupListener

}
