package com.ralsarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.ralsarex.token.Preferences;
import com.ralsarex.token.Token;
import com.tencent.imsdk.v2.ChatServer;

import backend.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the app's tests: the stand-in backend runs on a free loopback port and
 * the app's server setting points at it; each test starts from the backend's seed data, a logged
 * out user and an empty chat server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final BackendServer backend = startBackend();

    protected Application app;

    private static BackendServer startBackend() {
        try {
            BackendServer server = new BackendServer().start();
            System.setProperty("ralsarex.server", server.url());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend.reset();
        ChatServer.getInstance().reset();
        // Preferences and Token keep the first context of the process; each test has a new application
        for (Class<?> c : new Class<?>[]{Preferences.class, Token.class}) {
            Field f = c.getDeclaredField(c == Preferences.class ? "preferences" : "token");
            f.setAccessible(true);
            f.set(null, null);
        }
        Preferences.getInstance().setInit(app);
        Token.getInstance().setInit(app);
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app);
        // Robolectric creates no manifest providers: TedPermission needs its own
        Robolectric.setupContentProvider(TedPermissionProvider.class);
    }

    /** Stores the seed tokens of userKey, as the web login leaves them. */
    protected void login(String userKey) {
        Preferences preferences = Preferences.getInstance();
        preferences.put(Preferences.USER_KEY, userKey);
        preferences.put(Preferences.ACCESS_TOKEN, "access-" + userKey);
        preferences.put(Preferences.REFRESH_TOKEN, "refresh-" + userKey);
    }

    /** Runs the main looper until cond holds (callbacks from other threads land there), at most 10 s. */
    public static boolean idleUntil(BooleanSupplier cond) {
        // counted in steps of 10 ms: under Robolectric the clock the app sees stands still
        for (int step = 0; step < 1000 && !cond.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) break;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return cond.getAsBoolean();
    }

    /** The next activity the app starts, waiting for it; null if none within 10 s. */
    public static Intent nextStarted() {
        Intent[] found = new Intent[1];
        idleUntil(() -> found[0] != null || (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Installs an app whose activity answers the given action and category. */
    protected void installActivity(ComponentName activity, String action, String category) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        pm.addIntentFilterForActivity(activity, filter);
    }
}
