package com.ralsarex.live.play;

/**
 * The app's own player (on ExoPlayer): settings shared by every SuperPlayerView. The player
 * reads enableFloatWindow (may the player float at all) and floatViewRect (where the floating
 * window opens and how big it is, in pixels); the other fields are kept for the callers that set
 * them.
 */
public class SuperPlayerGlobalConfig {

    private static SuperPlayerGlobalConfig sInstance = null;

    public boolean enableFloatWindow = true;
    public TXRect floatViewRect = new TXRect();
    public int maxCacheItem;
    public boolean enableHWAcceleration = true;
    public int renderMode;
    public String playShiftDomain = "";

    public static synchronized SuperPlayerGlobalConfig getInstance() {
        if (sInstance == null)
            sInstance = new SuperPlayerGlobalConfig();
        return sInstance;
    }

    private SuperPlayerGlobalConfig() {
        floatViewRect.width = 350;
        floatViewRect.height = 600;
    }

    /**
     * A rectangle in pixels: top-left corner and size.
     */
    public static class TXRect {

        public int x;
        public int y;
        public int width;
        public int height;
    }
}
