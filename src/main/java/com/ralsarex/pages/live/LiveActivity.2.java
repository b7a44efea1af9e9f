package com.ralsarex.pages.live;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.common.Logger;
import com.ralsarex.live.InterfaceForSHPRE;
import com.ralsarex.live.play.SuperPlayerView;
import com.ralsarex.live.play.controller.TCControllerFloat;
import com.ralsarex.live.play.controller.TCControllerWindow;
import com.ralsarex.live.player.superplayer.SuperVodListLoader;
import com.ralsarex.live.player.superplayer.VideoModel;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.utils.HeightProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import ya.s_2;

public class LiveActivity extends AppCompatActivity implements GroupChatManagerKit.GroupNotifyHandler,
        SuperVodListLoader.OnVodInfoLoadListener, SuperPlayerView.OnSuperPlayerViewCallback {
    private static SuperPlayerView mSuperPlayerView = null;

    public  int                     m_nDeviceHeight = 0;
    public  boolean                 isKeyboardShowing = false;

    private EditText                m_etInputMsg = null;

    private ArrayList<VideoModel> mLiveList = null;
    private ArrayList<VideoModel> mVodList  = null;
    private int     mDataType       = 0;
    private boolean mDefaultVideo;
    private int     mVideoCount     = 0;

    private LinearLayout            ll_control = null;
    private LinearLayout            ll_volume = null;
    private LinearLayout            ll_bright = null;
    private LinearLayout            ll_brightness_opacity = null;
    private RelativeLayout          rl_control_box = null;
    private AppCompatImageView      iv_control_box = null;
    private TextView                tv_control_box = null;

    private InputMethodManager      m_cIMM = null;
    private InterfaceForSHPRE       m_cSHPRE = null;

    private stBroadcastInfo         m_cBroadcastInfo = null;


    private JSONArray               m_arrVodInfo = null;
    private int                     m_nPlayType = 0;
    private boolean                 isFullScreenMode = false;
    private RelativeLayout          layout_live_soon = null;


    private boolean                 live_soon_state = false;


    /**
     * Sets up the player and the gesture handlers, then starts live or VOD playback. Before it
     * runs, the following must already be set: layout_live_soon, m_cSHPRE, m_cBroadcastInfo,
     * m_cIMM and m_nPlayType. The control views ll_control, rl_control_box, ll_volume, ll_bright,
     * iv_control_box, tv_control_box and m_etInputMsg must also be set, because the gesture
     * callbacks use them.
     */
    private void InitPlayer() {
        layout_live_soon.setVisibility(View.GONE);



        ll_brightness_opacity = findViewById(R.id.ll_brightness_opacity);
        ll_brightness_opacity.setVisibility(View.VISIBLE);



        mSuperPlayerView = (SuperPlayerView) findViewById(R.id.superVodPlayerView);
        mSuperPlayerView.setVisibility(View.VISIBLE);

        mSuperPlayerView.setPlayerViewCallback(this);
        mSuperPlayerView.setPlayViewType(m_nPlayType);

        new HeightProvider(this).init().setHeightListener(height -> {
        });

        SetCountUpdate(60);
        // The star animation runs only for play type 0.
        if(m_nPlayType == 0) SetStarAnimUpdate(10);

        mSuperPlayerView.SetOnITCCtrlFloatEventListener(new TCControllerFloat.onITCCtrlFloatEventListener() {
            @Override
            public void ITCCtrlFloat_State(boolean bFloatState) {

                Log.e("LiveActivity","ITCCtrlFloat_State : "+bFloatState);

                // The float state is stored on the application instance, and the swipe handler
                // reads it back from there.
                RalsarexApplication.getInstance().SetFloatState(bFloatState);

            }
        });

        mSuperPlayerView.SetOnITCCtrlEventListener(new TCControllerWindow.onITCCtrlWndEventListener() {
            @Override
            public void ITCCtrlWnd_Scroll(float x, float y, float distanceX, float distanceY) {

                Boolean bVisibility = false;

                // Brightness and volume gestures are ignored while the live-soon state is set.
                if (!live_soon_state) {

                    int deviceWidth  = Resources.getSystem().getDisplayMetrics().widthPixels;
                    int deviceHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

                    int nTotalHeight = 255;

                    // Scroll step scales with screen height: a 2340 px tall display gives 2340 /
                    // 255 = 9 by integer division. Each brightness event moves the overlay alpha
                    // by 9 / 500f = 0.018, so a full sweep from 0.8 to 0 takes about 45 scroll
                    // events.
                    int nCurTotalValue_Y = deviceHeight / nTotalHeight;



                    ll_control.setVisibility(View.VISIBLE);
                    rl_control_box.setVisibility(View.VISIBLE);

                    Log.d("볼륨/밝기", nCurTotalValue_Y + "] x:" + x + " y:" + y + " distanceX:" + distanceX + " distanceY:" + distanceY);

                    // The right half of the screen controls brightness and the left half controls
                    // volume.
                    if (x > deviceWidth / 2) {
                        //밝기
                        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                        int nCurBright = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) layoutParams.screenBrightness);
                        // Brightness is shown by fading the overlay in or out: lower alpha looks
                        // brighter. nBrightValue below is only logged; the window and system
                        // brightness are left as they are.
                        float curAlpha = ll_brightness_opacity.getAlpha();
                        int nBrightValue = 0;
                        // Moves under 5 px count as jitter and leave the brightness unchanged.
                        if (distanceY > 5) {
                            bVisibility = true;
                            nBrightValue = nCurBright + Math.abs(nCurTotalValue_Y);
                            if (nBrightValue > 255) nBrightValue = 255;
                            float nAlphaValue = curAlpha - (Math.abs(nCurTotalValue_Y / 500f));
                            Logger.d("TAG", "ALPHA:" + curAlpha + "=>" + nAlphaValue + ":" + nCurTotalValue_Y / 500);
                            // Alpha is kept between 0 and 0.8, so the overlay never fully hides
                            // the video.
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
                            // Maps the overlay alpha to a 0 to 100 readout: alpha 0 shows 100,
                            // alpha 0.4 shows 50, alpha 0.8 shows 0.
                            int nBrightTotalValue = 100 - (int) (curAlpha * 125);

                            iv_control_box.setImageResource(R.drawable.ic_vod_brightness);
                            tv_control_box.setText(nBrightTotalValue + "");
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_bright.getLayoutParams();
                            // Bar height is the same percentage of m_nDeviceHeight, so
                            // m_nDeviceHeight must be set before the first gesture.
                            params.height = m_nDeviceHeight * nBrightTotalValue / 100;
                            ll_volume.setVisibility(View.INVISIBLE);
                            ll_bright.setVisibility(View.VISIBLE);
                            ll_bright.setLayoutParams(params);

                            Log.d("BRIGHTNESS", "x:" + x + " y:" + y + " distanceX:" + distanceX + " distanceY:" + distanceY + " Bright:" + nBrightValue);
                            startHideTimer();
                        }

                    } else {
                        //볼륨
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int          currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        int          maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);


                        int nVolume = 0;
                        // Each scroll event past the 10 px dead zone changes the volume by exactly
                        // one step, whatever the scroll distance.
                        if (distanceY > 10) {
                            bVisibility = true;
                            nVolume = currentVolume + 1;
                            if (nVolume > 100) nVolume = 100;
                            // FLAG_REMOVE_SOUND_AND_VIBRATE changes the level without the system
                            // tone or vibration.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        } else if (distanceY < -10) {
                            bVisibility = true;
                            nVolume = currentVolume - 1;
                            if (nVolume < 0) nVolume = 0;
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        }

                        if (bVisibility) {
                            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            // Reads the volume back after setting it, so the readout shows the
                            // level the system applied. Example: level 7 of 15 gives 7 * 100 / 15
                            // = 46.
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

                Log.e("LiveActivity","ITCCtrl Event : Keyboard Statue : "+m_cIMM.isAcceptingText()+", "+m_cIMM.isActive());

                mSuperPlayerView.setPlayViewType(m_nPlayType);
                // If the keyboard is up, a tap only closes it and removes focus from the input. It
                // does not toggle the layout.
                if (m_cIMM.isAcceptingText() && isKeyboardShowing) {
                    ShowSoftKeyboard(false);
                    m_etInputMsg.setFocusableInTouchMode(false);
                    m_etInputMsg.setFocusable(false);
                }else {
                    if (!live_soon_state) {
                        SetLayout(bState);
                        // isFullScreenMode follows bState only when the layout was actually
                        // switched.
                        isFullScreenMode = bState;
                    }
                }
            }

            @Override
            public void ITCCtrlWnd_Swipe(float x, float y) {
                Log.e("LiveActivity","ITCCtrlWnd_Swipe : Swipe : "+x+","+y);
                Log.e("LiveActivity","ITCCtrlWnd_Swipe : Swipe PlayMode : "+mSuperPlayerView.GetCurrentPlayMode());
                Log.e("LiveActivity","ITCCtrlWnd_Swipe : Swipe GetFloatState : "+RalsarexApplication.getInstance().GetFloatState());

            }
        });

        // Keeps the screen awake for as long as this window shows playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mLiveList = new ArrayList<>();
        mVodList = new ArrayList<>();


        mDefaultVideo = getIntent().getBooleanExtra("play_default_video", true);
        initSuperVodGlobalSetting();

        mVideoCount     = 0;
        mDataType       = mDefaultVideo ? 0 : 1;
        // This overrides the value from the intent extra, so the play type alone picks live or
        // VOD.
        mDataType = m_nPlayType;

        // 0 plays the live RTMP stream built from the stream name. Any other value first fetches
        // the broadcast's VOD URLs.
        if (mDataType == 0) {

            // Live mode does not use VOD URLs, so a leftover non-empty array is dropped.
            if(m_arrVodInfo != null){
                if(m_arrVodInfo.length() > 0){
                    m_arrVodInfo = null;
                }
            }

            // stored stream quality setting
            int nQuality = m_cSHPRE.GetReadInfoForInt(1, 1005);
            String strQuality = "";

            // The stored quality adds a suffix to the stream name. A value outside 1 to 3 leaves
            // it empty and plays the base stream.
            switch(nQuality){
                case 1:
                    strQuality = "_1080p";
                    break;
                case 2:
                    strQuality = "_720p";
                    break;
                case 3:
                    strQuality = "_480p";
                    break;
            }

            Log.e("LiveActivity","m_cBroadcastInfo.GetStreamName() : rtmp://liveplay.streaming.example/live/"+m_cBroadcastInfo.GetStreamName()+strQuality);
            playNewVideo("rtmp://liveplay.streaming.example/live/"+m_cBroadcastInfo.GetStreamName()+strQuality);

        } else {

            // Playback starts only after this request returns a non-empty vodUrls. A missing key
            // or a parse error lands in the empty catch, and a failed request does nothing, so no
            // video plays and no message is shown.
            apiService().broadcast_detail(m_cBroadcastInfo.GetLiveSeq()).o(new ag.d<s_2>() {
                @Override
                public void onResponse(ag.b_2<s_2> call, ag.b0_2<s_2> response) {
                    try {

                        JSONObject joBroadcastDetail = new JSONObject(response.b.toString());

                        m_arrVodInfo = joBroadcastDetail.getJSONArray("vodUrls");

                        if(m_arrVodInfo != null && m_arrVodInfo.length() > 0){
                            Log.e("LiveActivity","VOD Size : "+m_arrVodInfo.length()+", VOD List Cnt : "+mVodList.size());
                            playNewVideo("");
                        }else{
                            Log.e("LiveActivity","지금은 라이브 방송 전입니다.");
                            Toast.makeText(LiveActivity.this,"VOD 파일준비 중 입니다.",Toast.LENGTH_SHORT).show();
                        }



                    } catch (Exception e) {
                    }

                }

                @Override
                public void onFailure(ag.b_2<s_2> call, Throwable t) {

                }
                });

        }
    }

}
