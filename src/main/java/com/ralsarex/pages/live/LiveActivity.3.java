package com.ralsarex.pages.live;

import ag.b0_2;
import ag.b_2;
import ag.d;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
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

import com.airbnb.lottie.LottieAnimationView;
import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.common.ToastUtil;
import com.ralsarex.live.BroadcastBannersAdapter;
import com.ralsarex.live.DialogAlert;
import com.ralsarex.live.InterfaceForSHPRE;
import com.ralsarex.live.play.SuperPlayerView;
import com.ralsarex.live.player.superplayer.SuperVodListLoader;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.token.Preferences;
import com.smarteist.autoimageslider.SliderView;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import ya.s_2;

public class LiveActivity extends AppCompatActivity implements GroupChatManagerKit.GroupNotifyHandler, SuperVodListLoader.OnVodInfoLoadListener,
        SuperPlayerView.OnSuperPlayerViewCallback {


    public static Activity m_cAct = null;

    // ===========================================//
    // super control UI.
    private final Handler m_cUpdateHandler = new Handler();
    private final Handler m_cEnterMemberHandler = new Handler();

    public boolean m_bIsFirstGetHeight = true;
    public int m_nDeviceHeight = 0;
    public int m_nDeviceWidth = 0;
    private static SuperPlayerView mSuperPlayerView = null;
    private RelativeLayout m_vPlayer = null;
    private LinearLayout m_llIM = null;
    private ListView m_lvIM = null;
    private ImageView m_ivLogo = null;
    private ImageView m_ivHostThumb = null;
    private ImageView m_ivShare = null;
    private ImageView m_ivReport = null;
    private ImageView m_ivSetting = null;
    private ImageView iv_off_full = null;
    private ImageView m_ivProductThumb = null;
    private ImageView mNicknamChange = null;
    private ImageView ivEvent = null;

    private ImageView iv_animation1_tl = null ;
    private ImageView iv_animation_tr = null ;
    private ImageView iv_animation_br = null ;
    private ImageView iv_animation_bl = null ;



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

    private TextView remain_minute = null ;
    private TextView remain_seconds = null ;
    private LinearLayout layout_time = null ;

    private LinearLayout ll_control = null ;
    private LinearLayout ll_volume = null ;
    private LinearLayout ll_bright = null ;
    private LinearLayout ll_brightness_opacity = null ;

    private RelativeLayout rl_control_box =  null ;
    private AppCompatImageView iv_control_box = null ;
    private TextView tv_control_box = null ;
    private FrameLayout fl_chatContainer = null;
    private FrameLayout fl_slider_container = null;
    private SliderView bannerSliderView ;
    private BroadcastBannersAdapter bannerAdapter ;
    private ImageView bt_close_slider = null;

    private TextView m_tvAlert = null;
    private ImageView m_ivLiveTag = null;
    private ImageView m_ivMove = null;

    private LinearLayout m_lyLiveTitle = null;
    private LinearLayout m_lyLiveBottom = null;
    private FrameLayout m_lyLikeAnim = null;

    private LinearLayoutCompat liveOptionLayout;
    private ImageView imageViewLeft;
    private ImageView imageViewRight;
    // Vars.
    private String m_strIMNickname = "";
    private String m_strGuestID = "";
    private InterfaceForSHPRE m_cSHPRE = null;
    private stBroadcastInfo m_cBroadcastInfo = null;
    private int m_nPlayType = 0;
    private DialogAlert m_cDlgAlert = null;
    // Live Count UpdateTimer.
    private Timer m_cTimer = null;
    private Timer m_cEnterMemberTimer = null;
    // Life Cycle.
    private int m_nPrevAct =  0;
    // black or unblack
    private boolean isBlack =  false;

    private float m_fCurPlayTime = 0.0f;

    private RelativeLayout layout_live_soon = null ;
    private boolean live_soon_state = false ;

    // ================================================================================================//
    private void InitResource() {

        PlayerViewListener();
        if (getUserKey() == null || getUserKey().length() <= 0) {
            // Guest Mode.
            m_strGuestID = m_cSHPRE.GetReadInfoForString(1, 1006);
            if (m_strGuestID == null || m_strGuestID.length() <= 0) {
                // Guest ID Creater.
                m_strGuestID = "Guest_" + new Random().nextInt(100000);
                Log.e("LiveActivity", "Guest ID Create : " + m_strGuestID);
                RalsarexApplication app = RalsarexApplication.getInstance();
                app.g_strGuestID = m_strGuestID;
                m_cSHPRE.SetWriteInfoForString(1, 1006, m_strGuestID);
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
        iv_off_full = findViewById(R.id.iv_off_full);
        mNicknamChange = findViewById(R.id.ivNickname);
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
        m_cLottieStar.setAnimation("car1.json");
        m_lyLiveTitle = findViewById(R.id.lyLiveTitle);
        m_lyLiveBottom = findViewById(R.id.lyLiveBottom);
        m_llIM = findViewById(R.id.llIM);
        liveOptionLayout = findViewById(R.id.layout_live_option);
        imageViewLeft = findViewById(R.id.ic_option_left);
        imageViewRight = findViewById(R.id.ic_option_right);
        bannerSliderView = findViewById(R.id.imageSlider);

        bannerAdapter = new BroadcastBannersAdapter(this);
        bannerSliderView.setSliderAdapter(bannerAdapter);

        bt_close_slider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_slider_container.setVisibility(View.GONE);
            }
        });

        Bundle cBundle = getIntent().getExtras();
        Uri uri = getIntent().getData();
        if (cBundle != null) {

            String scheme = getIntent().getAction();
            String type = getIntent().getType();
            String hostname = cBundle.getString("Host");
            String host = getIntent().getStringExtra("Host");
            String liveSeq = getIntent().getStringExtra("liveSeq");
            String play_type;
            if (uri != null) {
                liveSeq = uri.getQueryParameter("liveSeq");
                play_type = uri.getQueryParameter("type") ;
            } else {
                play_type = getIntent().getStringExtra("type") ;
            }
            if (liveSeq != null) {
                m_cBroadcastInfo = new stBroadcastInfo();
                m_nPlayType = Integer.parseInt(play_type) ;
                InitBroadcast(Integer.parseInt(liveSeq), false);
            } else {
                Log.e("LiveActivity", "host is null.");
                m_cBroadcastInfo = (stBroadcastInfo) cBundle.getSerializable("BROADCAST_INFO");
                m_nPlayType = cBundle.getInt("PLAY_TYPE", 0);
                m_nPrevAct = cBundle.getInt("PREV_ACTIVITY",0) ;
                InitBroadcast(m_cBroadcastInfo.GetLiveSeq(), false);
            }

            m_fCurPlayTime = cBundle.getFloat("CUR_TIME", 0);
        }
    }

    private void NickNameAndLoginChk() {
        Log.e("LiveActivity","EditText NickNameAndLoginChk") ;
        Dialog dialog = m_cDlgAlert;
        if (dialog != null) {
            dialog.dismiss();
            m_cDlgAlert = null;
        }
        if (getUserKey() == null || getUserKey().length() <= 0||getUserKey().compareToIgnoreCase("null") == 0
        || getUserKey().compareToIgnoreCase("guest") == 0) {
            showLoginModal();
        } else {
            if(live_soon_state) {
                ToastUtil.show(this,"방송이 시작되면 채팅에 참여할 수 있습니다.", true);
                return;
            }
            b_2<s_2> blackCall = apiService().getUserNickName("Bearer " + Preferences.getInstance().getValue(Preferences.ACCESS_TOKEN, ""), getUserKey());
            blackCall.o(new d<s_2>() {
                @Override
                public void onResponse(b_2<s_2> call, b0_2<s_2> response) {
                    try {
                        if (response.a.d == 401) { //인증 에러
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
                        JSONObject respone = new JSONObject(response.b.toString());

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
                        proccessAfterNickNameCheck();
                    }
                }

                @Override
                public void onFailure(b_2<s_2> call, Throwable t) {
                    proccessAfterNickNameCheck();
                }
            });
        }
    }


    // =========================================================================================//

    // Super super video.
    private void PlayerViewListener() {

        if (mSuperPlayerView == null) {
            return;
        }
        mSuperPlayerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (m_bIsFirstGetHeight) {
                            m_nDeviceHeight = mSuperPlayerView.getHeight();
                            m_nDeviceWidth = mSuperPlayerView.getWidth();
                            m_bIsFirstGetHeight = false;
                        }
                        Log.e("LiveActivity", "onGlobalLayout X : " + mSuperPlayerView.getX() + ", Y : "
                                + mSuperPlayerView.getY() + ", Width : " + mSuperPlayerView.getWidth()
                                + ", Height : " + mSuperPlayerView.getHeight()
                                + ", DeviceHeight : " + m_nDeviceHeight);

                        mSuperPlayerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_nDeviceWidth, m_nDeviceHeight);
                        mSuperPlayerView.setLayoutParams(params);
                    }
                }
        );
    }


    private void SetCountUpdate(int nSecond) {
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

        m_cTimer = new Timer();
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

        m_cEnterMemberTimer = new Timer();
        m_cEnterMemberTimer.schedule(cTimerTask, 500, 10000);
    }
}
