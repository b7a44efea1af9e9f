/*
 * Checks Token.syncToken against the cookies of one host: the _CACT and _CRFT cookies overwrite
 * the stored access and refresh tokens, and a missing _CRFT cookie empties the stored login.
 */
package com.ralsarex.token;

import static org.junit.Assert.assertEquals;

import android.webkit.CookieManager;

import com.ralsarex.AppTest;

import org.junit.Test;

public class TokenTest extends AppTest {
    private static final String HOST = "https://service.example";

    @Test
    public void syncTokenWithoutRefreshCookieLogsOut() {
        Preferences preferences = Preferences.getInstance();
        preferences.put(Preferences.REFRESH_TOKEN, "refresh-1");
        preferences.put(Preferences.USER_KEY, "viewer-1");
        // The host has a cookie but no _CRFT, so syncToken treats the login as gone and empties
        // both the refresh token and the user key.
        CookieManager.getInstance().setCookie(HOST, "other=1");
        Token.getInstance().syncToken(HOST);
        assertEquals("", preferences.getValue(Preferences.REFRESH_TOKEN, ""));
        assertEquals("", preferences.getValue(Preferences.USER_KEY, ""));
    }

    @Test
    public void syncTokenSavesNewTokensOverOlderOnes() {
        Preferences preferences = Preferences.getInstance();
        preferences.put(Preferences.ACCESS_TOKEN, "access-1");
        preferences.put(Preferences.REFRESH_TOKEN, "refresh-1");
        // Each setCookie call adds its own cookie to the host rather than replacing the one
        // before, so both tokens are present for syncToken.
        CookieManager.getInstance().setCookie(HOST, "_CACT=access-2");
        CookieManager.getInstance().setCookie(HOST, "_CRFT=refresh-2");
        Token.getInstance().syncToken(HOST);
        assertEquals("access-2", preferences.getValue(Preferences.ACCESS_TOKEN, ""));
        assertEquals("refresh-2", preferences.getValue(Preferences.REFRESH_TOKEN, ""));
    }
}
