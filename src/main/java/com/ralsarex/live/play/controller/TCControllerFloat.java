package com.ralsarex.live.play.controller;

/**
 * The app's own player (on ExoPlayer): events of the floating window. SuperPlayerView reports
 * through this listener each time the player enters (true) or leaves (false) the floating window.
 */
public class TCControllerFloat {

    public interface onITCCtrlFloatEventListener {
        void ITCCtrlFloat_State(boolean bFloatState);
    }
}
