/*
 * A process-wide singleton that reads and writes single values in SharedPreferences. setInit must
 * be called with a Context before any get, put or reset; until then, context is null and those
 * calls throw. Each value is stored in a preferences file named after its own key, under that same
 * key, so every key lives in its own file. Reads fall back to the given default when the stored
 * value has another type or is missing.
 */
package com.ralsarex.token;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Preferences {
    public static String ACCESS_TOKEN = "access_token";
    public static String REFRESH_TOKEN = "refresh_token";
    public static String EXPIRES_IN = "expires_in";
    public static String USER_KEY = "user_key";
    public static String IN_APP_REVIEW_A_MONTH = "in_app_review_a_month";
    public static String PUSH_AGREEMENT = "push_agreement";

    /**
     * getInstance locks on every call, so volatile is not needed to publish the instance.
     */
    private volatile static Preferences preferences;

    /**
     * The first non-null Context passed to setInit is kept; later calls cannot replace it.
     */
    private Context context;

    private Preferences() {
    }

    public static Preferences getInstance() {
        synchronized (Preferences.class) {
            if (preferences == null) {
                preferences = new Preferences();
            }
        }
        return preferences;
    }


    public int getValue(String key, int dftValue) {
        // The file name equals the key. For example, ACCESS_TOKEN is read from the file
        // "access_token" under the key "access_token".
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        try {
            // getInt throws ClassCastException when the key holds another type, for example a
            // String written by put(key, String). The catch turns that into dftValue.
            return pref.getInt(key, dftValue);
        } catch (Exception e) {
            return dftValue;
        }
    }

    public long getValue(String key, long dftValue) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        try {
            return pref.getLong(key, dftValue);
        } catch (Exception e) {
            return dftValue;
        }
    }

    public String getValue(String key, String dftValue) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        try {
            return pref.getString(key, dftValue);
        } catch (Exception e) {
            return dftValue;
        }
    }

    public ArrayList<String> getValue(String key, ArrayList<String> dftValue) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        try {
            Set<String> set = pref.getStringSet(key, null);
            // When the key is absent, set is null, new ArrayList<>(null) throws
            // NullPointerException, and the catch returns dftValue. The list follows the set's
            // iteration order, not the order in which the values were put.
            return new ArrayList<>(set);
        } catch (Exception e) {
            return dftValue;
        }
    }

    public boolean getValue(String key, boolean dftValue) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        try {
            return pref.getBoolean(key, dftValue);
        } catch (Exception e) {
            return dftValue;
        }
    }

    public void put(String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
        // apply queues an asynchronous write. commit then writes synchronously on the calling
        // thread, and its boolean result is ignored. The new value is readable in memory after
        // either call.
        editor.commit();
    }

    public void put(String key, long value) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.apply();
        editor.commit();
    }

    public void put(String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
        editor.commit();
    }

    public void put(String key, ArrayList<String> values) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Duplicates are dropped and order is lost; [a, b, a] is stored as {a, b}.
        Set<String> set = new HashSet<>();
        set.addAll(values);
        editor.putStringSet(key, set);
        editor.apply();
        editor.commit();
    }

    public void put(String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
        editor.commit();
    }

    /**
     * Clears the whole file named by the key. Since that file holds only this key, only this value
     * is removed. It uses commit alone, so the call blocks until the write finishes.
     */
    public void reset(String key) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    public void setInit(Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }
}
