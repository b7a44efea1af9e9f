package com.ralsarex.pages.attendance;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import ca.g0_2;
import ca.p_2;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.internal.b_2;

import g7.f_2;
import g7.h_2;
import g7.i_2;
import g7.l_2;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import m4.r_2;

import nc.o_2;

import r3.w_2;

import ta.e_2;

import u5.n_2;

import v3.d0_2;
import v3.f1_2;
import v3.h1_2;
import v3.l0_2;
import v3.t0_2;

// Shared implementation of several callback interfaces; kind selects the branch in c()
public final class CallbackDispatcher implements o_2, w_2.b_2, n_2.a_2, r_2.g_2, f_2, g7.a_2, h_2 {
    public final int kind;
    /**
     * Each interface method casts target to its own type, so a dispatcher built for one role
     * throws ClassCastException if it is used for another.
     */
    public final Object target;

    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final i_2 a(Object obj) {
        b_2.a_2 task = (b_2.a_2) target;
        e_2 input = (e_2) obj;
        int[] values = b_2.j;
        return l_2.e(task);
    }

    /**
     * Groups the cursor rows by the long in column 0 and builds each entry from columns 1 and 2. A
     * set is created the first time a key appears. The cursor is read to its end and left open.
     */
    @Override
    public final Object apply(Object targets) {
        Map map = (Map) target;
        Cursor cursor = (Cursor) targets;
        h3.b_2 ignored = w_2.f;
        while (cursor.moveToNext()) {
            long key = cursor.getLong(0);
            Set set = (Set) map.get(Long.valueOf(key));
            if (set == null) {
                set = new HashSet();
                map.put(Long.valueOf(key), set);
            }
            set.add(new w_2.c_2(cursor.getString(1), cursor.getString(2), null));
        }
        return null;
    }

    @Override
    public final void c(Object o) {
        // 2 forwards playback parameters, 3 forwards media metadata, and every other kind, 0
        // included, forwards the video size.
        switch (kind) {
            case 2:
                f1_2 state = (f1_2) target;
                h1_2.d listener = (h1_2.d) o;
                int i = d0_2.l0;
                listener.onPlaybackParametersChanged(state.n);
                return;
            case 3:
                t0_2 state2 = (t0_2) target;
                h1_2.d listener2 = (h1_2.d) o;
                int i2 = d0_2.l0;
                listener2.onMediaMetadataChanged(state2);
                return;
            default:
                v5.r_2 state3 = (v5.r_2) target;
                ((h1_2.d) o).onVideoSizeChanged(state3);
                return;
        }
    }

    @Override
    public final int g(Object o) {
        l0_2 value = (l0_2) target;
        m4.n_2 entry = (m4.n_2) o;
        Pattern pattern = r_2.a;

        int n;
        try {
            // Returns 1 on a match, 0 on no match, and -1 when the check throws r_2.c_2.
            n = entry.e(value) ? 1 : 0;
        } catch (r_2.c_2 e) {
            n = -1;
        }

        return n;
    }

    @Override
    public final Object l(i_2 task) {
        try {
            Objects.requireNonNull((p_2) target);
            Bundle bundle = (Bundle) task.k(IOException.class);
            // A missing bundle is reported the same way as a response with no known key.
            if (bundle == null) {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
            // Checked in order: registration_id first, then unregistered, then error.
            String value = bundle.getString("registration_id");
            if (value != null) {
                return value;
            }
            value = bundle.getString("unregistered");
            if (value != null) {
                return value;
            }
            value = bundle.getString("error");
            // "RST" is mapped to INSTANCE_ID_RESET. Any other error text becomes the exception
            // message as it is.
            if ("RST".equals(value)) {
                throw new IOException("INSTANCE_ID_RESET");
            } else if (value != null) {
                throw new IOException(value);
            } else {
                Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        } catch (Throwable thrown) {
            // Rethrows the IOException unchanged even though l() declares no checked exception.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) target;
        g0_2 instance = (g0_2) obj;
        if (firebaseMessaging.g.b() && instance.h.a() != null) {
            boolean active;
            // Reads the flag under the instance's lock. g(0L) is called only when the flag is not
            // already set.
            synchronized (instance) {
                active = instance.g;
            }

            if (!active) {
                instance.g(0L);
            }
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown. The return type lets callers
        // write "throw sneakyThrow(...)" so the compiler sees the method end there.
        throw (T) thrown;
    }
}
