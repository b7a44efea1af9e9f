package com.ralsarex.token;

import static org.junit.Assert.assertEquals;

import android.webkit.CookieManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TokenTest {
    private static final String HOST = "https://service.example";
    private Preferences preferences;

    @Before
    public void bindToThisApplication() throws Exception {
        // Preferences and Token keep the first context of the process; each test has a new application
        for (Class<?> c : new Class<?>[]{Preferences.class, Token.class}) {
            Field f = c.getDeclaredField(c == Preferences.class ? "preferences" : "token");
            f.setAccessible(true);
            f.set(null, null);
        }
        preferences = Preferences.getInstance();
        preferences.setInit(RuntimeEnvironment.getApplication());
        Token.getInstance().setInit(RuntimeEnvironment.getApplication());
    }

    @Test
    public void preferencesKeepEachKeyWithItsType() {
        preferences.put(Preferences.USER_KEY, "viewer-1");
        preferences.put(Preferences.EXPIRES_IN, 3600L);
        assertEquals("viewer-1", preferences.getValue(Preferences.USER_KEY, ""));
        assertEquals(3600L, preferences.getValue(Preferences.EXPIRES_IN, 0L));
        assertEquals(7, preferences.getValue(Preferences.USER_KEY, 7));
        preferences.reset(Preferences.USER_KEY);
        assertEquals("", preferences.getValue(Preferences.USER_KEY, ""));
    }

    @Test
    public void syncTokenCopiesTheTokenCookies() {
        CookieManager.getInstance().setCookie(HOST, "_CACT=access-1");
        CookieManager.getInstance().setCookie(HOST, "_CRFT=refresh-1");
        Token.getInstance().syncToken(HOST);
        assertEquals("access-1", preferences.getValue(Preferences.ACCESS_TOKEN, ""));
        assertEquals("refresh-1", preferences.getValue(Preferences.REFRESH_TOKEN, ""));
    }

    @Test
    public void syncTokenWithoutRefreshCookieLogsOut() {
        preferences.put(Preferences.REFRESH_TOKEN, "refresh-1");
        preferences.put(Preferences.USER_KEY, "viewer-1");
        CookieManager.getInstance().setCookie(HOST, "other=1");
        Token.getInstance().syncToken(HOST);
        assertEquals("", preferences.getValue(Preferences.REFRESH_TOKEN, ""));
        assertEquals("", preferences.getValue(Preferences.USER_KEY, ""));
    }
}
