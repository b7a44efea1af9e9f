package com.ralsarex.services;

import af.w_2;

import ag.c0_2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import bg.a_2;

import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.activity.DeepLinkActivity;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import lf.b_2;

import y.k_2;
import y.m;

import ya.j_2;

/**
 * Shows an incoming push as a notification that opens DeepLinkActivity, and forwards refreshed
 * device tokens.
 */
public class RalsarexFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Only value is read below, and it becomes the address DeepLinkActivity is given as
     * loading_url.
     */
    public class DataPartDTO {

        private String command;
        private String type;
        private String value;

        public String getCommand() {
            return command;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

    /**
     * Builds a new client and API proxy on every call. Nothing is cached between calls.
     */
    public static PushApiInterface pushApi(){
        b_2 networkInterceptor = new b_2();
        networkInterceptor.b = 4;
        w_2.a_2 client = new w_2.a_2();
        client.c.add(networkInterceptor); // interceptor
        w_2 okHttpClient = new w_2(client);
        c0_2.b_2 retrofitBuilder = new c0_2.b_2();
        // The base address ends in "/" so the relative path v1/push/token resolves beneath it
        // instead of replacing its last segment.
        retrofitBuilder.a("https://message-api.carlot.example/");
        // Registered before a_2.a() so the null-on-empty wrapper sees responses first and
        // delegates to the factories after it.
        retrofitBuilder.d.add(new NullOnEmptyConverterFactory()); // converter factory
        retrofitBuilder.d.add(a_2.a());
        retrofitBuilder.b = okHttpClient; // HTTP client

        return retrofitBuilder.b().b(PushApiInterface.class);
    }

    @Override
    public void onMessageReceived(ca.w_2 remoteMessage) {

        // Nothing is shown when remoteMessage.T() is null, even if the message carries a data
        // entry.
        if (remoteMessage.T() != null) {

            Log.d("@@", "알림 메시지: " + remoteMessage.T().b);

            String body = remoteMessage.T().b;
            String title = remoteMessage.T().a;
            remoteMessage.S();
            // The data entry is a JSON string. It must be present and parse, because its value
            // field is read unconditionally below.
            String data = (String) remoteMessage.S().get("data");

            DataPartDTO dataPartDTO = new j_2().c(data, DataPartDTO.class);
            Intent intent = new Intent(this, DeepLinkActivity.class);

            Bitmap bitmap = null;


            try {
                // The address in remoteMessage.T().c is fetched here and again below, and both
                // fetches block this thread. Any failure here leaves bitmap null, so the
                // notification goes out without it.
                Uri sound = null;
                if (remoteMessage.T().c != null)
                    sound = Uri.parse(remoteMessage.T().c);

                if (sound != null) {
                    URL url = new URL(sound.toString());
                    bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                }

            } catch (Exception ex) {
                // no large icon if the image can't be loaded
            }


            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("loading_url", dataPartDTO.getValue());

            PendingIntent pendingIntent;
            // From API 31 a mutability flag must be given explicitly. FLAG_CANCEL_CURRENT with the
            // fixed request code 0 replaces the intent held by any earlier notification.
            if (Build.VERSION.SDK_INT >= 31) { // Build.VERSION_CODES.S
                pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE); // 플래그 세팅
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT); // 플래그 세팅
            }

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            m notificationBuilder = new m(this, "Channel ID");
            notificationBuilder.s.icon = R.mipmap.ic_launcher;
            notificationBuilder.e(title);
            notificationBuilder.d(body);
            notificationBuilder.j = 1;
            notificationBuilder.f(bitmap);
            notificationBuilder.c(true);
            notificationBuilder.g(defaultSoundUri);
            notificationBuilder.g = pendingIntent;//set pending intent

            // Only IOException is caught here, so other exceptions in this block propagate, unlike
            // the block above.
            try {
                Uri sound = null;
                if (remoteMessage.T().c != null) {
                    sound = Uri.parse(remoteMessage.T().c);
                }

                if (sound != null) {
                    URL url = new URL(sound.toString());
                    Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                    k_2 s = new k_2();
                    s.e = bmp;
                    s.b = m.b(title);
                    s.c = m.b(body);
                    s.d = true;
                    notificationBuilder.h(s);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel must exist before notify on API 26 and later, and its id must match the
            // one passed to the builder. Creating it again on every message leaves an existing
            // channel's importance unchanged.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("Channel ID", "carlot_aos", NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
            }
            // With the fixed id 0, each push replaces the previous notification instead of
            // stacking.
            manager.notify(0, notificationBuilder.a());
        }
    }


    @Override
    public void onNewToken(String s) {
        // Exceptions from sendToken are printed, not rethrown, so a failed upload is not retried
        // here.
        try {
            // FCM 토큰 수신
            Log.d("@@@", "Refreshed token");

            Map<String, String> payload = new HashMap<>();
            payload.put("appId", "carlot");
            payload.put("deviceToken", s);

            RalsarexApplication.sendToken(s);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


}
