/*
 * Stand-in for the TUIKit chat UI kit (not served here): AudioPlayer, the player of voice messages.
 */
package com.tencent.qcloud.tim.uikit.component;

public class AudioPlayer {

    private static final AudioPlayer sInstance = new AudioPlayer();

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return sInstance;
    }

    /**
     * Stops the voice message that is playing. The chat here carries text messages only, so no
     * voice message ever plays and there is nothing to stop.
     */
    public void stopPlay() {
    }
}
