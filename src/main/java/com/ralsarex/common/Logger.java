/*
 * Thin static wrappers that pass a tag and message straight to the matching android.util.Log
 * level: v, d, i, w and e.
 */
package com.ralsarex.common;

import android.util.Log;

public class Logger {
    // verbose
    public static final void v(String tag, String text) {
        Log.v(tag, text);
    }
    // debug
    public static final void d(String tag, String text) {
        Log.d(tag, text);
    }
    // info
    public static final void i(String tag, String text) {
        Log.i(tag, text);
    }
    // warn
    public static final void w(String tag, String text) {
        Log.w(tag, text);
    }
    // error
    public static final void e(String tag, String text) {
        Log.e(tag, text);
    }
}
