/*
 * Stand-in for the TUIKit chat UI kit (not served here): TUIKitLog, logs through android.util.Log.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.util.Log;

public class TUIKitLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
