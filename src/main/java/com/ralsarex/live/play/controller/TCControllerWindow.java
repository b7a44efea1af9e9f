package com.ralsarex.live.play.controller;

/**
 * The app's own player (on ExoPlayer): touch gestures on the video in window mode, as
 * SuperPlayerView reports them. Coordinates are screen pixels.
 * - ITCCtrlWnd_Scroll: each step of a drag; distanceX/distanceY are the distance moved since the
 *   last step, positive when the finger moves left/up.
 * - ITCCtrlWnd_SingleTap: a tap; bState flips on every tap and starts false, so the first tap
 *   gives true.
 * - ITCCtrlWnd_Swipe: a fling, with the point where the finger left the screen.
 */
public class TCControllerWindow {

    public interface onITCCtrlWndEventListener {
        void ITCCtrlWnd_Scroll(float x, float y, float distanceX, float distanceY);

        void ITCCtrlWnd_SingleTap(boolean bState);

        void ITCCtrlWnd_Swipe(float x, float y);
    }
}
