/*
 * Stand-in for the TUIKit live room module (not served here): TRTCLogger, logs through
 * android.util.Log.
 */
package com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.impl.base;

import android.util.Log;

public class TRTCLogger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
