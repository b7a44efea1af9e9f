package com.ralsarex.live.player.superplayer;

/**
 * The app's own player (on ExoPlayer): the answer of a video-info lookup. The app fetches its
 * video addresses from its own server, so only the listener that its screens implement is here.
 */
public class SuperVodListLoader {

    public interface OnVodInfoLoadListener {
        void onSuccess(VideoModel videoModel);

        void onFail(int errCode);
    }
}
