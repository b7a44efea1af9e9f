/*
 * Checks the push service end to end under Robolectric. A RemoteMessage built from a Bundle goes
 * to onMessageReceived, the posted notification is read back from the shadow NotificationManager,
 * and its tap intent is followed through DeepLinkActivity into MainActivity. A third test feeds
 * onNewToken and reads the token record that the backend collected.
 */
package com.ralsarex.services;

import static com.ralsarex.webviewcommon.Page.webOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralsarex.AppTest;
import com.ralsarex.activity.DeepLinkActivity;
import com.ralsarex.activity.MainActivity;
import com.ralsarex.common.NetWorkConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RalsarexFirebaseMessagingServiceTest extends AppTest {
    /**
     * The page a push points at. It lies under the service's home URL, so MainActivity is expected
     * to load it unchanged.
     */
    private static final String PAGE = NetWorkConfig.PRO_HOME_URL + "/live/101";

    @Test
    public void aPushShowsANotificationWhoseTapOpensItsPage() throws Exception {
        // a notification message as FCM hands it to the service
        Bundle message = new Bundle();
        // RemoteMessage reads its notification's title and body from these gcm.n.* keys. The
        // "data" key stays a plain data entry holding the JSON command, type and value.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "라이브 시작");
        message.putString("gcm.n.body", "수입 SUV 특가 라이브가 시작됩니다");
        message.putString("data", "{\"command\":\"open\",\"type\":\"url\",\"value\":\"" + PAGE + "\"}");
        // setupService runs the service through its creation first, so it has a context to post
        // the notification from.
        Robolectric.setupService(RalsarexFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));

        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("라이브 시작", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("수입 SUV 특가 라이브가 시작됩니다", shown.extras.getString(Notification.EXTRA_TEXT));
        // The content PendingIntent is never sent. Its saved intent is inspected here and then
        // launched by hand.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DeepLinkActivity.class.getName(), tap.getComponent().getClassName());

        launch(tap);
        // DeepLinkActivity does not show the page itself: it starts MainActivity, which is taken
        // from the queue of started activities.
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // With CLEAR_TASK set, MainActivity replaces whatever task was open instead of being
        // stacked on top of it.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(PAGE, shadowOf(webOf(launch(main))).getLastLoadedUrl());
    }

    @Test
    public void aPushWithoutItsDataEntryStillShowsItsNotification() throws Exception {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "공지");
        message.putString("gcm.n.body", "앱이 업데이트되었습니다");
        Robolectric.setupService(RalsarexFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));

        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("앱이 업데이트되었습니다", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DeepLinkActivity.class.getName(), tap.getComponent().getClassName());
        // With no data JSON there is no URL to carry, so the tap intent still targets
        // DeepLinkActivity but has no loading_url extra.
        assertFalse(tap.hasExtra("loading_url"));
    }

    @Test
    public void aNewTokenIsSentToThePushServer() {
        Robolectric.setupService(RalsarexFirebaseMessagingService.class).onNewToken("device-token-2");

        JsonArray tokens = backend.db.getAsJsonArray("pushTokens");
        // onNewToken returns before the record exists, so the test idles until exactly one record
        // arrives rather than reading it right after the call.
        assertTrue(idleUntil(() -> tokens.size() == 1));
        JsonObject sent = tokens.get(0).getAsJsonObject();
        assertEquals("device-token-2", sent.get("deviceToken").getAsString());
        assertEquals("carlot", sent.get("appId").getAsString());
        // A bare token goes out as a POST. The login test expects a PUT for the same device once a
        // user key is known.
        assertEquals("POST", sent.get("method").getAsString());
    }
}
