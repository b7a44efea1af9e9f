package com.ralsarex.pages.live;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.live.DialogAlert;
import com.ralsarex.live.InterfaceForSHPRE;
import com.ralsarex.live.play.SuperPlayerModel;
import com.ralsarex.live.play.SuperPlayerVideoId;
import com.ralsarex.live.play.SuperPlayerView;
import com.ralsarex.live.player.superplayer.SuperVodListLoader;
import com.ralsarex.live.player.superplayer.VideoModel;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.token.Preferences;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.impl.room.impl.GroupListenerBroadcastReceiver;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import ya.s_2;

public class LiveActivity extends AppCompatActivity implements
        GroupChatManagerKit.GroupNotifyHandler ,
        SuperVodListLoader.OnVodInfoLoadListener ,
        SuperPlayerView.OnSuperPlayerViewCallback
{

    public Context mContext = null;
    private GroupChatManagerKit mGroupChatManager;


    private static SuperPlayerView mSuperPlayerView;
    private ArrayList<VideoModel> mVodList;          // 云点播视频列表
    private ArrayList<VideoModel> mLiveList;         // 腾讯云直播视频列表
    private int                  mVideoCount;       // 视频数量

    public boolean isKeyboardShowing = false;

    private ImageView iv_animation1_tl = null;
    private ImageView iv_animation_tr = null;
    private ImageView iv_animation_br = null;
    private ImageView iv_animation_bl = null;

    private TextView remain_minute = null;
    private TextView remain_seconds = null;

    private LinearLayout ll_control = null;
    private RelativeLayout rl_control_box = null;
    private LinearLayout m_lyLiveBottom = null;

    private String m_strIMNickname = "";
    private String m_strIMUserID = "";
    private String m_strGuestID = "";

    private InterfaceForSHPRE m_cSHPRE = null;

    private GroupListenerBroadcastReceiver mGroupListenerBroadcast;

    private stBroadcastInfo m_cBroadcastInfo = null;
    private JSONArray m_arrVodInfo = null;
    private DialogAlert m_cDlgAlert = null;
    private boolean isBlack = false;

    private float m_fCurPlayTime = 0;

    private Timer timerControl;
    private boolean mIsAttachTuikit = true;

    private CountDownTimer mCountDownTimer = null;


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

    /**
     * videoURL must be non-null here, as startsWith is called on it directly.
     */
    private boolean isSuperPlayerVideo(VideoModel videoModel) {
        String videoURL = videoModel.videoURL;
        String token = "txsuperplayer://play_vod";
        return videoURL.startsWith(token);
    }


    private void loadApplyList() {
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
        appIdString = intent.getStringExtra("appId");
        fileId = intent.getStringExtra("fileId");
        psign = intent.getStringExtra("psign");
        playExternalVideo(appIdString, fileId, psign);
    }

    /**
     * Only URLs containing protocol=v4vodplay are rebuilt as super player URLs from their appId,
     * fileId and psign parameters. Any other URL is played as given.
     */
    private void playExternalVideo(String videoURL) {
        String appIdString;
        String fileId;
        String psign;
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

    /**
     * Parts are concatenated unencoded, and a null part becomes the text "null" in the URL.
     */
    private void playExternalVideo(String appIdString, String fileId, String psign) {

        String videoURL = "txsuperplayer://play_vod?appId="
                +appIdString
                +"&fileId="
                +fileId
                +"&psign="
                +psign;

        Log.d("LiveActivity", "playExternalVideo: videoURL -> " + videoURL);
        playNewVideo(videoURL);
    }

    /**
     * mVideoCount counts every call, including super player videos that fail to start. Only a
     * successful super player video is added to mVodList. Other URLs are played whether or not
     * they match a known live format.
     */
    private void playNewVideo(String videoURL) {
        mVideoCount++;
        VideoModel videoModel = new VideoModel();
        videoModel.videoURL = videoURL;
        videoModel.appid = 1303309272;
        if(m_arrVodInfo != null)
        {
            Log.e("LiveActivity", "m_arrVodInfo != null");
            int len = m_arrVodInfo.length();
            if(len > 0)
            {
                videoModel.multiVideoURLs = new ArrayList<>(len);
                // Builds one alternate URL per m_arrVodInfo entry, in array order. An entry that
                // cannot be read is skipped rather than aborting the list.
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

    /**
     * Returns false when any step throws, including a non-numeric appId or a failure inside
     * playWithModel. An empty appId becomes 0.
     */
    private boolean playSuperPlayerVideo(VideoModel videoModel) {
        boolean success = false;
        SuperPlayerModel model = new SuperPlayerModel();
        String videoURL = videoModel.videoURL;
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
            // The flag is set before playback starts, but an exception from playWithModel still
            // resets it through the catch.
            success = true;

            mSuperPlayerView.playWithModel(model, 0);
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Super player URLs are handed to playSuperPlayerVideo, which starts at 0 rather than
     * m_fCurPlayTime. The fileid branch is reached only when videoURL is empty.
     */
    private void playVideoModel(VideoModel videoModel) {


        SuperPlayerModel model = new SuperPlayerModel();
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
            model.title = videoModel.title;
            model.url = videoModel.videoURL;
            model.multiURLs = new ArrayList<>();
            if (videoModel.multiVideoURLs != null) {
                for (VideoModel.VideoPlayerURL url: videoModel.multiVideoURLs) {
                    model.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(url.url, url.title));
                }
            }
        }
        mSuperPlayerView.playWithModel(model, m_fCurPlayTime);
    }


    // Moves the bottom bar above the soft keyboard while it is shown.
    private void onKeyboardHeightChanged(int keyboardHeight) {
        // A height of 0 means the keyboard is hidden. Any other value is treated as shown.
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
            // A bottom margin equal to the keyboard height lifts the bar just above the keyboard.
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

        // m_cDlgAlert holds the dialog on screen, so the previous one is dismissed before a new
        // one replaces it.
        if (m_cDlgAlert != null) {
            m_cDlgAlert.dismiss();
            m_cDlgAlert = null;
        }
        m_cDlgAlert = new DialogAlert(this, new DialogAlert.IDialogContactEventListener() {
            @Override
            public void ContactEvent_SetRegNickNameOK(String strUserID, String strNickName) {
                Log.e("LiveActivity", "ContactEvent_SetRegNickNameOK : " + strUserID + ", " + strNickName);
                m_strIMNickname = strNickName;
                m_strIMUserID = strUserID;
                // Login is retried with the nickname and user ID just entered in the dialog.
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
        if (m_cDlgAlert != null) {
            m_cDlgAlert.dismiss();
            m_cDlgAlert = null;
        }
        m_cDlgAlert = new DialogAlert(this, new DialogAlert.IDialogContactEventListener() {
            @Override
            public void ContactEvent_SetRegNickNameOK(String strNickName, String m_strIMUserID) {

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
                showLoginModal();
            }
        }, 2);
        m_cDlgAlert.show();
    }
    private void showFloatWindow() {
        Log.e("LiveActivity", "showFloatWindow : " + mSuperPlayerView.getPlayState());
        // Only play state 1 switches to play mode 3 and keeps the activity. Any other state resets
        // the player and closes the activity.
        if (mSuperPlayerView.getPlayState() == 1) {
            mSuperPlayerView.requestPlayMode(3);
        } else {
            mSuperPlayerView.resetPlayer();
            finish();
        }
    }
    private void unInitGroupListener() {
        // Detaching must match how the listener was attached: through the local broadcast receiver
        // when mIsAttachTuikit is set, otherwise directly on V2TIMManager.
        if (mIsAttachTuikit) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mGroupListenerBroadcast);
        } else {
            V2TIMManager.getInstance().setGroupListener(null);
        }
    }

    /**
     * Cancels any earlier timer first so only one hide task is scheduled at a time.
     */
    private void startHideTimer() {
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
                // TimerTask runs on the timer's own thread, so the view changes are posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_control.setVisibility(View.GONE);
                        rl_control_box.setVisibility(View.GONE);
                    }
                });
            }
        };
        // Runs at once and then every 1000 ms until the timer is cancelled.
        timerControl.schedule(task,0,1000);
    }

    private void startAnimation(){

        // 动画加载一次
        Animation rotate_back_right_grey = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.live_loading_tl);
        Animation rotate_back_left_grey = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.live_loading_tr);
        Animation rotate_back_right_blue = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.live_loading_bl);
        Animation rotate_back_left_blue = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.live_loading_br);

        iv_animation1_tl.startAnimation(rotate_back_right_grey);
        iv_animation_tr.startAnimation(rotate_back_left_grey);
        iv_animation_bl.startAnimation(rotate_back_right_blue);
        iv_animation_br.startAnimation(rotate_back_left_blue);
    }

    private void stopAnimation(){
        iv_animation1_tl.clearAnimation();
        iv_animation_tr.clearAnimation();
        iv_animation_bl.clearAnimation();
        iv_animation_br.clearAnimation();
    }

    private void startCountDown(){

        // No time zone is set on the format, so the start time is read in the device's default
        // zone. A malformed value is rethrown unchecked.
        DateFormat DF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date startDate = null;
        try {
            startDate = DF.parse(m_cBroadcastInfo.GetBroadcastStartDt());
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        long CurrentTime =  System.currentTimeMillis() / 1000;
        long startTime =  startDate.getTime() / 1000;

        long diff = startTime - CurrentTime;
        // Finishes when the start time is more than 300 seconds (5 minutes) away. A start 6
        // minutes out has diff = 360 and finishes; one 4 minutes out has diff = 240 and counts
        // down.
        if (diff > 5 * 60)
        {
            finish();
        }

        // Converts the second difference back to milliseconds; diff = 125 gives a 125000 ms
        // countdown.
        long secondInFuture = diff * 1000;
        SetCountUpdate(60);

        mCountDownTimer = new CountDownTimer(secondInFuture, 950) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into minutes and leftover seconds. 125000 ms shows
                // "02" and 125 - 120 = 5, so "05".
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

    /**
     * Must only run after startCountDown has set the timer, since the timer is used without a null
     * check.
     */
    private void stopCountDown(){
        mCountDownTimer.cancel();
        mCountDownTimer = null;
    }

    /**
     * Static, so it can be called without an activity instance. It does nothing when no player
     * view has been set.
     */
    public static void showWindowMode() {
        if (mSuperPlayerView != null)
            mSuperPlayerView.requestPlayMode(1);
    }

    public void CloseFloatWindow() {
        Log.e("LiveActivity", "CloseFloatWindow Event");
        // Acts only while the application's float state is set. It clears that flag and the shared
        // player reference so the float window is not closed twice.
        if (RalsarexApplication.getInstance().GetFloatState())
        {
            RalsarexApplication.getInstance().SetFloatState(false);
            mSuperPlayerView.CloseWindow(3);
            RalsarexApplication.getInstance().g_cSuperPlayerView = null;
        }
    }

    public void IMLogin(){
        Log.e("LiveActivity", "IMLogin");
        // A non-empty user key takes the logged-in path. Otherwise the user logs in as a guest.
        if (getUserKey() != null && getUserKey().length() > 0)
        {
            apiService().getUserNickName("Bearer "+ Preferences.getInstance().getValue(Preferences.ACCESS_TOKEN, ""), getUserKey()).enqueue(new Callback<s_2>() {
                @Override
                public void onResponse(Call<s_2> call, Response<s_2> response) {
                    int code = response.raw().code();
                    // On HTTP 401 the token is refreshed and IMLogin runs again after a successful
                    // refresh. A failed refresh leaves login unfinished.
                    if (code == 401)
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

                    // A missing body or malformed JSON ends login silently.
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if(jsonObject.has("nickname"))
                        {
                            m_strIMNickname = jsonObject.getString("nickname");
                        }
                        // When blackList is absent, isBlack keeps its earlier value. A blacklisted
                        // user never reaches IMLoginSecondProcess.
                        if(jsonObject.has("blackList"))
                        {
                            isBlack = Boolean.parseBoolean(jsonObject.getString("blackList"));
                        }
                        if(!isBlack)
                            IMLoginSecondProcess();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<s_2> call, Throwable t) {

                }
            });
        }
        else
        {
            // The guest ID is looked up in order: this field, then the application-wide value,
            // then stored preferences. It is resolved only once per activity while non-empty.
            if (m_strGuestID == null || m_strGuestID.length() <= 0)
            {
                m_strGuestID = RalsarexApplication.getInstance().g_strGuestID;
                if (m_strGuestID == null || m_strGuestID.length() <= 0)
                {
                    m_strGuestID = m_cSHPRE.GetReadInfoForString(1, 1006);
                }
            }

            IMLoginSecondProcess();
        }
    }
}
