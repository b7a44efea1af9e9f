/*
 * Opens a private SharedPreferences store by name and offers boolean helpers that write
 * synchronously and read back with false as the fallback.
 */
package com.ralsarex.live.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharePreferenceUtils
{
    public static SharedPreferences newInstance(Context context, String name)
    {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putBoolean(SharedPreferences pref, String key, boolean value)
    {
        // commit() blocks until the value is written, so a later getBoolean sees it.
        pref.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(SharedPreferences pref, String key)
    {
        return pref.getBoolean(key, false);
    }
}
