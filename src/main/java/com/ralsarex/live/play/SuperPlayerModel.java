package com.ralsarex.live.play;

import java.util.List;

/**
 * The app's own player (on ExoPlayer): what SuperPlayerView.playWithModel plays. url is played
 * when it is set; otherwise the first entry of multiURLs that has a URL.
 */
public class SuperPlayerModel {

    public int appId;
    public String title;
    public String url;
    public List<SuperPlayerURL> multiURLs;
    public SuperPlayerVideoId videoId;

    /**
     * One address of the video, with the name of its quality (may be null).
     */
    public static class SuperPlayerURL {

        public String url;
        public String qualityName;

        public SuperPlayerURL(String url, String qualityName) {
            this.url = url;
            this.qualityName = qualityName;
        }
    }
}
