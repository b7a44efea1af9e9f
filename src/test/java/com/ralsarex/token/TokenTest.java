package com.ralsarex.token;

import static org.junit.Assert.assertEquals;

import android.webkit.CookieManager;

import com.ralsarex.AppTest;

import org.junit.Test;

public class TokenTest extends AppTest {
    private static final String HOST = "https://service.example";

    @Test
    public void preferencesKeepEachKeyWithItsType() {
        Preferences preferences = Preferences.getInstance();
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
        assertEquals("access-1", Preferences.getInstance().getValue(Preferences.ACCESS_TOKEN, ""));
        assertEquals("refresh-1", Preferences.getInstance().getValue(Preferences.REFRESH_TOKEN, ""));
    }

    @Test
    public void syncTokenWithoutRefreshCookieLogsOut() {
        Preferences preferences = Preferences.getInstance();
        preferences.put(Preferences.REFRESH_TOKEN, "refresh-1");
        preferences.put(Preferences.USER_KEY, "viewer-1");
        CookieManager.getInstance().setCookie(HOST, "other=1");
        Token.getInstance().syncToken(HOST);
        assertEquals("", preferences.getValue(Preferences.REFRESH_TOKEN, ""));
        assertEquals("", preferences.getValue(Preferences.USER_KEY, ""));
    }
}
