package com.ralsarex.services;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for push: Firebase's servers can't be reached here, so getToken() fails. A test
 * that needs this device to have a push token takes FirebaseMessaging with this shadow:
 * {@code @Config(shadows = FcmHost.class, instrumentedPackages = "com.google.firebase.messaging")}.
 */
@Implements(FirebaseMessaging.class)
public class FcmHost {
    public static final String TOKEN = "device-token-1";

    @Implementation
    protected Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }
}
