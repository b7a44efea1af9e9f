/*
 * Handles Firebase Cloud Messaging callbacks. When a message has a notification part, it posts a
 * notification whose tap opens DeepLinkActivity. When a token is refreshed, it hands the token to
 * RalsarexApplication.sendToken. The notification takes its title and body from the notification
 * part. It takes an optional loading_url from a JSON "data" entry parsed into DataPartDTO. It
 * takes an optional picture from the notification's image URL, used both as the large icon and as
 * a big-picture style. pushApi is a separate static factory that builds a Retrofit client for
 * PushApiInterface.
 */
package com.ralsarex.services;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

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

import retrofit2.converter.gson.GsonConverterFactory;

import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.activity.DeepLinkActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.logging.HttpLoggingInterceptor;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

public class RalsarexFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Gson fills these fields from the JSON keys command, type and value; onMessageReceived reads
     * only value.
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
     * Each call builds a new OkHttpClient, Retrofit instance and interface proxy; nothing is
     * cached between calls.
     */
    public static PushApiInterface pushApi(){
        HttpLoggingInterceptor networkInterceptor = new HttpLoggingInterceptor();
        // BODY level logs headers and full request and response bodies for every call.
        networkInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Added through interceptors(), so it runs as an application interceptor: once per call,
        // not once per network attempt.
        clientBuilder.interceptors().add(networkInterceptor); // interceptor
        OkHttpClient okHttpClient = clientBuilder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Retrofit rejects a base URL whose path does not end in '/', and resolves the relative
        // path v1/push/token against it.
        retrofitBuilder.baseUrl(NetWorkConfig.PUSH_API_URL);
        // Registered before GsonConverterFactory.create() so the null-on-empty wrapper sees responses first and
        // delegates to the factories after it.
        retrofitBuilder.addConverterFactory(new NullOnEmptyConverterFactory()); // converter factory
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.client(okHttpClient); // HTTP client

        return retrofitBuilder.build().create(PushApiInterface.class);
    }

    /**
     * Firebase calls this on a background thread, so the blocking image downloads below do not run
     * on the main thread.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Nothing is shown when getNotification() is null, even if the message carries a data
        // entry.
        if (remoteMessage.getNotification() != null) {

            Log.d("@@", "알림 메시지: " + remoteMessage.getNotification().getBody());

            String body = remoteMessage.getNotification().getBody();
            String title = remoteMessage.getNotification().getTitle();
            remoteMessage.getData();
            // The data entry is a JSON string. Without it the parse gives null, and the tap opens
            // DeepLinkActivity without a loading_url.
            String data = remoteMessage.getData().get("data");

            // Malformed JSON in the entry throws a JsonSyntaxException here. Nothing in this
            // method catches it, so no notification is posted.
            DataPartDTO dataPartDTO = new Gson().fromJson(data, DataPartDTO.class);
            Intent intent = new Intent(this, DeepLinkActivity.class);

            Bitmap bitmap = null;


            try {
                // The address in getImageUrl() is fetched here and again below, and both
                // fetches block this thread. Any failure here leaves bitmap null, so the
                // notification goes out without it.
                Uri imageUrl = null;
                if (remoteMessage.getNotification().getImageUrl() != null)
                    imageUrl = remoteMessage.getNotification().getImageUrl();

                if (imageUrl != null) {
                    URL url = new URL(imageUrl.toString());
                    // decodeStream returns null for data it cannot decode, which also leaves
                    // bitmap null.
                    bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                }

            } catch (Exception ex) {
                // no large icon if the image can't be loaded
            }


            // If DeepLinkActivity is already in the task, the activities above it are finished
            // before it receives this intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A DTO whose value is null still adds the extra, holding null.
            if (dataPartDTO != null) intent.putExtra("loading_url", dataPartDTO.getValue());

            PendingIntent pendingIntent;
            // From Android 12 a PendingIntent must state its mutability, hence FLAG_MUTABLE here.
            // With request code 0 and FLAG_CANCEL_CURRENT, each new notification cancels the
            // pending intent held by the previous one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE); // 플래그 세팅
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT); // 플래그 세팅
            }

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The channel ID must match the channel created below. On Android 8 and later, a
            // notification posted to a channel that does not exist is not shown.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Channel ID");
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(body);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            // Passing a null bitmap leaves the notification without a large icon.
            notificationBuilder.setLargeIcon(bitmap);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(pendingIntent);//set pending intent

            try {
                Uri imageUrl = null;
                if (remoteMessage.getNotification().getImageUrl() != null) {
                    imageUrl = remoteMessage.getNotification().getImageUrl();
                }

                if (imageUrl != null) {
                    URL url = new URL(imageUrl.toString());
                    Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                    // When the notification is expanded, the big picture replaces the large-icon
                    // layout, and this style's title and summary replace the collapsed text.
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.bigPicture(bmp);
                    bigPictureStyle.setBigContentTitle(title);
                    bigPictureStyle.setSummaryText(body);
                    notificationBuilder.setStyle(bigPictureStyle);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Creating a channel whose ID already exists does not replace it, so repeating
                // this on every message keeps the first channel. Its importance stays as first
                // created.
                NotificationChannel channel = new NotificationChannel("Channel ID", "carlot_aos", NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
            }
            // The ID is always 0, so each new notification replaces the one before it.
            manager.notify(0, notificationBuilder.build());
        }
    }


    @Override
    public void onNewToken(String token) {
        try {
            // FCM 토큰 수신
            Log.d("@@@", "Refreshed token");

            Map<String, String> payload = new HashMap<>();
            payload.put("appId", "carlot");
            payload.put("deviceToken", token);

            // Any exception from sendToken is caught and printed. No retry is made here.
            RalsarexApplication.sendToken(token);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


}
