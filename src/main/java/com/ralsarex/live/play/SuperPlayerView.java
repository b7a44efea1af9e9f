package com.ralsarex.live.play;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.util.Util;
import com.ralsarex.R;
import com.ralsarex.live.play.controller.TCControllerFloat;
import com.ralsarex.live.play.controller.TCControllerWindow;

import org.json.JSONArray;

/**
 * The app's own video player, on ExoPlayer. A view (it can be put in a layout) that holds an
 * ExoPlayer and shows its picture in a StyledPlayerView without controls; the screens draw their
 * own controls over it and get the touches on the video through TCControllerWindow's listener.
 *
 * - Play modes: 1 = window (the picture fills this view), 3 = floating (the picture moves into a
 *   small window over every app, at SuperPlayerGlobalConfig.floatViewRect, with a return and a
 *   close button). Floating needs SuperPlayerGlobalConfig.enableFloatWindow and the "display over
 *   other apps" permission; without them the player stays in the window.
 * - Play state (getPlayState): 1 = playing (also while it buffers), 2 = paused, 3 = ended,
 *   0 = nothing to play (reset, not started or stopped by an error).
 * - Play view type (setPlayViewType): 0 = live, which always plays at the live edge (start times
 *   and seeks are ignored, and resuming jumps back to live); any other value = VOD.
 * - URLs: .m3u8 addresses play as HLS, others through ExoPlayer's default sources (progressive
 *   files, DASH, ...). rtmp:// needs ExoPlayer's RTMP extension, which the app does not carry, so
 *   such a stream ends in a player error (logged).
 */
public class SuperPlayerView extends FrameLayout {

    private static final String TAG = "SuperPlayerView";

    // play modes (requestPlayMode, GetCurrentPlayMode)
    private static final int PLAYMODE_WINDOW = 1;
    private static final int PLAYMODE_FLOAT = 3;

    // play states (getPlayState)
    private static final int PLAYSTATE_NONE = 0;
    private static final int PLAYSTATE_PLAYING = 1;
    private static final int PLAYSTATE_PAUSE = 2;
    private static final int PLAYSTATE_END = 3;

    // play view type of a live broadcast (setPlayViewType)
    private static final int PLAYVIEW_LIVE = 0;

    private ExoPlayer mPlayer = null;                  // made on the first playWithModel
    private StyledPlayerView mPlayerView = null;       // the picture in window mode
    private View mFloatView = null;                    // the floating window, while it is open
    private StyledPlayerView mFloatPlayerView = null;  // the picture in the floating window
    private GestureDetector mGestureDetector;

    private int mPlayMode = PLAYMODE_WINDOW;
    private int mPlayViewType = PLAYVIEW_LIVE;
    private boolean mIsTapState = false;               // flipped by every single tap
    private boolean mIsKeyboardShowing = false;
    private boolean mIsPausedByHost = false;           // paused by onPause, to resume in onResume

    private Intent mBroadcastIntent = null;            // extras that open the broadcast again
    private int mBroadcastPlayType = 0;
    private JSONArray mBookmarks = null;

    private OnSuperPlayerViewCallback mPlayerViewCallback = null;
    private TCControllerFloat.onITCCtrlFloatEventListener mFloatEventListener = null;
    private TCControllerWindow.onITCCtrlWndEventListener mWndEventListener = null;

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }

    public SuperPlayerView(Context context) {
        super(context);
        init(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mIsTapState = !mIsTapState;
                if (mWndEventListener != null) {
                    mWndEventListener.ITCCtrlWnd_SingleTap(mIsTapState);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While the keyboard is up a touch on the video only closes it (the screen does
                // that on the tap), so drags are not passed on.
                if (mIsKeyboardShowing || mWndEventListener == null) return false;
                mWndEventListener.ITCCtrlWnd_Scroll(e2.getRawX(), e2.getRawY(), distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mIsKeyboardShowing || mWndEventListener == null) return false;
                mWndEventListener.ITCCtrlWnd_Swipe(e2.getRawX(), e2.getRawY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        mPlayerViewCallback = callback;
    }

    public void SetOnITCCtrlFloatEventListener(TCControllerFloat.onITCCtrlFloatEventListener listener) {
        mFloatEventListener = listener;
    }

    public void SetOnITCCtrlEventListener(TCControllerWindow.onITCCtrlWndEventListener listener) {
        mWndEventListener = listener;
    }

    public void setPlayViewType(int nPlayViewType) {
        mPlayViewType = nPlayViewType;
    }

    public void setIsKeyboardShowing(boolean bIsShowing) {
        mIsKeyboardShowing = bIsShowing;
    }

    /**
     * Keeps the broadcast the floating window shows (the extras of cIntent, e.g. BROADCAST_INFO,
     * and its play type), so that its return button can open the broadcast again.
     */
    public void SetBroadcastInfo(Intent cIntent, int nPlayType) {
        mBroadcastIntent = cIntent;
        mBroadcastPlayType = nPlayType;
    }

    /**
     * Keeps the bookmark marks of the VOD (objects with startSecond, sellNo ...).
     */
    public void SetBookmarks(JSONArray bookmarks) {
        mBookmarks = bookmarks;
        Log.d(TAG, "SetBookmarks : " + (bookmarks == null ? 0 : bookmarks.length()));
    }

    /**
     * Plays model.url, or when it is empty the first entry of model.multiURLs that has a URL, from
     * startSec (VOD only; a live broadcast starts at the live edge). A model with only a cloud file
     * ID has no address to play and is logged.
     */
    public void playWithModel(SuperPlayerModel model, float startSec) {
        String url = model.url;
        if (TextUtils.isEmpty(url) && model.multiURLs != null) {
            for (SuperPlayerModel.SuperPlayerURL playerURL : model.multiURLs) {
                if (!TextUtils.isEmpty(playerURL.url)) {
                    url = playerURL.url;
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "playWithModel : no URL to play"
                    + (model.videoId != null ? ", fileId : " + model.videoId.fileId : ""));
            return;
        }
        Log.d(TAG, "playWithModel : " + url + ", " + startSec);

        ensurePlayer();
        Uri uri = Uri.parse(url);
        MediaItem mediaItem = MediaItem.fromUri(uri);
        DataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(getContext());
        MediaSource mediaSource;
        if (Util.inferContentType(uri) == C.CONTENT_TYPE_HLS) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        } else {
            mediaSource = new DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(mediaItem);
        }
        if (mPlayViewType != PLAYVIEW_LIVE && startSec > 0) {
            mPlayer.setMediaSource(mediaSource, (long) (startSec * 1000));
        } else {
            mPlayer.setMediaSource(mediaSource);
        }
        mIsPausedByHost = false;
        mPlayer.prepare();
        mPlayer.play();
    }

    /**
     * Moves a VOD to nSecond; a live broadcast cannot be moved.
     */
    public void Seek(int nSecond) {
        if (mPlayer == null || mPlayViewType == PLAYVIEW_LIVE) return;
        mPlayer.seekTo(nSecond * 1000L);
    }

    public void PlayerPause() {
        if (mPlayer != null) mPlayer.pause();
    }

    /**
     * Plays on what was paused. After a player error the address is tried again; a live broadcast
     * that was paused starts again at the live edge.
     */
    public void PlayerResume() {
        mIsPausedByHost = false;
        if (mPlayer == null || mPlayer.getMediaItemCount() == 0) return;
        if (mPlayer.getPlaybackState() == Player.STATE_IDLE) {
            mPlayer.prepare();
        } else if (!mPlayer.getPlayWhenReady() && mPlayViewType == PLAYVIEW_LIVE) {
            mPlayer.seekToDefaultPosition();
        }
        mPlayer.play();
    }

    /**
     * The host screen is paused: the video pauses with it, unless it plays in the floating window.
     */
    public void onPause() {
        if (mPlayer != null && mPlayMode != PLAYMODE_FLOAT && mPlayer.getPlayWhenReady()) {
            mPlayer.pause();
            mIsPausedByHost = true;
        }
    }

    /**
     * The host screen is back: what onPause paused plays on.
     */
    public void onResume() {
        if (mIsPausedByHost) PlayerResume();
    }

    public int getPlayState() {
        if (mPlayer == null) return PLAYSTATE_NONE;
        int nState = mPlayer.getPlaybackState();
        if (nState == Player.STATE_IDLE) return PLAYSTATE_NONE;
        if (nState == Player.STATE_ENDED) return PLAYSTATE_END;
        return mPlayer.getPlayWhenReady() ? PLAYSTATE_PLAYING : PLAYSTATE_PAUSE;
    }

    public int GetCurrentPlayMode() {
        return mPlayMode;
    }

    /**
     * 1 = window, 3 = floating. Entering the floating window calls onStartFloatWindowPlay; the
     * float listener gets the floating state that results (also when floating is refused).
     */
    public void requestPlayMode(int nPlayMode) {
        Log.d(TAG, "requestPlayMode : " + mPlayMode + " -> " + nPlayMode);
        if (nPlayMode == PLAYMODE_FLOAT && mPlayMode != PLAYMODE_FLOAT) {
            if (openFloatWindow()) {
                mPlayMode = PLAYMODE_FLOAT;
                notifyFloatState(true);
                if (mPlayerViewCallback != null) mPlayerViewCallback.onStartFloatWindowPlay();
                return;
            }
        } else if (nPlayMode == PLAYMODE_WINDOW && mPlayMode == PLAYMODE_FLOAT) {
            closeFloatWindow();
        }
        notifyFloatState(mPlayMode == PLAYMODE_FLOAT);
    }

    /**
     * Stops the video and forgets it; an open floating window is closed.
     */
    public void resetPlayer() {
        boolean bWasFloat = (mPlayMode == PLAYMODE_FLOAT);
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.clearMediaItems();
        }
        mIsPausedByHost = false;
        closeFloatWindow();
        if (bWasFloat) notifyFloatState(false);
    }

    /**
     * Closes the player shown in nPlayMode (3 = the floating window): the video stops. Nothing
     * happens when the player is in the other mode.
     */
    public void CloseWindow(int nPlayMode) {
        if (nPlayMode == mPlayMode) resetPlayer();
    }

    public void onFloatWindowClose() {
        CloseWindow(PLAYMODE_FLOAT);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The floating window keeps playing after its page is gone; otherwise the player goes
        // with the view (the next playWithModel makes a new one).
        if (mPlayMode != PLAYMODE_FLOAT) releasePlayer();
    }

    private void ensurePlayer() {
        if (mPlayer != null) return;
        mPlayer = new ExoPlayer.Builder(getContext().getApplicationContext()).build();
        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Log.d(TAG, "onPlaybackStateChanged : " + playbackState);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Log.e(TAG, "onPlayerError : " + error.getErrorCodeName() + " : " + error.getMessage());
            }
        });
        if (mPlayerView == null) {
            mPlayerView = new StyledPlayerView(getContext());
            mPlayerView.setUseController(false);
            addView(mPlayerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mPlayMode == PLAYMODE_FLOAT && mFloatPlayerView != null) {
            mFloatPlayerView.setPlayer(mPlayer);
        } else {
            mPlayerView.setPlayer(mPlayer);
        }
    }

    private void releasePlayer() {
        if (mPlayer == null) return;
        if (mPlayerView != null) mPlayerView.setPlayer(null);
        mPlayer.release();
        mPlayer = null;
    }

    private void notifyFloatState(boolean bFloatState) {
        if (mFloatEventListener != null) mFloatEventListener.ITCCtrlFloat_State(bFloatState);
    }

    private WindowManager getFloatWindowManager() {
        return (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Opens the floating window and moves the picture into it. Returns false (the player stays in
     * the window) when floating is switched off or the overlay permission is missing.
     */
    private boolean openFloatWindow() {
        SuperPlayerGlobalConfig config = SuperPlayerGlobalConfig.getInstance();
        if (!config.enableFloatWindow) {
            Log.e(TAG, "openFloatWindow : float window is disabled");
            return false;
        }
        if (!Settings.canDrawOverlays(getContext())) {
            Log.e(TAG, "openFloatWindow : no overlay permission");
            Toast.makeText(getContext(), R.string.player_float_denied, Toast.LENGTH_SHORT).show();
            return false;
        }

        // The window may outlive the page, so it is built on the application context.
        Context appContext = getContext().getApplicationContext();
        View floatView = LayoutInflater.from(appContext).inflate(R.layout.super_player_float, null);
        StyledPlayerView floatPlayerView = floatView.findViewById(R.id.super_player_float_video);
        floatPlayerView.setUseController(false);
        floatView.findViewById(R.id.super_player_float_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFloatReturn();
            }
        });
        floatView.findViewById(R.id.super_player_float_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFloatClose();
            }
        });

        SuperPlayerGlobalConfig.TXRect rect = config.floatViewRect;
        int nType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(rect.width, rect.height, nType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = rect.x;
        params.y = rect.y;
        try {
            getFloatWindowManager().addView(floatView, params);
        } catch (RuntimeException e) {
            Log.e(TAG, "openFloatWindow : " + e);
            return false;
        }

        mFloatView = floatView;
        mFloatPlayerView = floatPlayerView;
        if (mPlayer != null) StyledPlayerView.switchTargetView(mPlayer, mPlayerView, mFloatPlayerView);
        return true;
    }

    /**
     * Closes the floating window (if open) and puts the picture back into this view.
     */
    private void closeFloatWindow() {
        if (mFloatView != null) {
            if (mPlayer != null && mPlayerView != null) {
                StyledPlayerView.switchTargetView(mPlayer, mFloatPlayerView, mPlayerView);
            }
            try {
                getFloatWindowManager().removeView(mFloatView);
            } catch (RuntimeException e) {
                Log.e(TAG, "closeFloatWindow : " + e);
            }
            mFloatView = null;
            mFloatPlayerView = null;
        }
        mPlayMode = PLAYMODE_WINDOW;
        // With its page gone nothing will show this player again.
        if (!isAttachedToWindow()) releasePlayer();
    }

    /**
     * Return button of the floating window: back to the broadcast. If its page is still open the
     * picture goes back into it and the page comes to the front (without extras, so it keeps its
     * broadcast as it is). If the page is gone the video stops and the broadcast is opened again
     * from the kept extras; a VOD goes on from the point the window had reached (CUR_TIME).
     */
    private void onClickFloatReturn() {
        Context appContext = getContext().getApplicationContext();
        Activity host = getHostActivity();
        if (host == null) {
            requestPlayMode(PLAYMODE_WINDOW);
            return;
        }
        Intent intent = new Intent(appContext, host.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!host.isFinishing() && !host.isDestroyed()) {
            requestPlayMode(PLAYMODE_WINDOW);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            if (mBroadcastIntent == null || mBroadcastIntent.getExtras() == null) {
                resetPlayer();
                return;
            }
            intent.putExtras(mBroadcastIntent);
            intent.putExtra("PLAY_TYPE", mBroadcastPlayType);
            if (mBroadcastPlayType != PLAYVIEW_LIVE && mPlayer != null) {
                intent.putExtra("CUR_TIME", mPlayer.getCurrentPosition() / 1000f);
            }
            resetPlayer();
        }
        appContext.startActivity(intent);
    }

    /**
     * Close button of the floating window: the video stops and the host is told.
     */
    private void onClickFloatClose() {
        resetPlayer();
        if (mPlayerViewCallback != null) mPlayerViewCallback.onClickFloatCloseBtn();
    }

    private Activity getHostActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
