package com.ralsarex.live.play;

/**
 * The app's own player (on ExoPlayer): the cloud file a video stands for, as a file ID and its
 * playback signature. The player plays URLs only, so a model that carries nothing but this ID
 * is logged and not played.
 */
public class SuperPlayerVideoId {

    public String fileId;
    public String pSign;
}
