package com.ralsarex.live.player.superplayer;

import java.util.List;

/**
 * The app's own player (on ExoPlayer): a video as the screens describe it before they turn it into
 * a SuperPlayerModel: its main URL, the cloud file ID and the list of other addresses.
 */
public class VideoModel {

    public String videoURL;
    public int appid;
    public String title;
    public String fileid;
    public List<VideoPlayerURL> multiVideoURLs;

    /**
     * One address of the video with its title (may be null).
     */
    public static class VideoPlayerURL {

        public String url;
        public String title;
    }
}
