package com.ralsarex.activity;

import com.ralsarex.listener.OnRenderProcessGoneListener;
import com.ralsarex.pages.attendance.CalendarAttendanceActivity;

import f9.j0_2;

import g7.a_2;
import g7.i_2;

import java.util.concurrent.ExecutorService;

import q3.q;

import u5.j_2;
import u5.n_2;

import v3.d0_2;
import v3.f1_2;
import v3.h1_2;

/** Shared callback whose behaviour is picked by {@code variant} and applied to {@code target}. */
public final class ConfigurableListener implements OnRenderProcessGoneListener, oc.b_2, s3.b_2.a_2, n_2.b_2,
        n_2.a_2, e9.b_2, a_2 {
    /**
     * Only c() consults variant: 4 expects an f1_2 target, any other value an r5.n_2. The
     * remaining methods cast target directly.
     */
    public final int variant;
    public final Object target;

    public ConfigurableListener(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public void c(Object obj) {
        switch (this.variant) {
            case 4: {
                f1_2 playbackInfo = (f1_2) this.target;
                h1_2.d playerEventListener = (h1_2.d) obj;
                int unusedValue = d0_2.l0;
                // The older and newer loading callbacks both receive the same flag, g.
                playerEventListener.onLoadingChanged(playbackInfo.g);
                playerEventListener.onIsLoadingChanged(playbackInfo.g);
                return;
            }
            default: {
                r5.n_2 parameters = (r5.n_2) this.target;
                h1_2.d playerEventListener = (h1_2.d) obj;
                int unusedValue = d0_2.l0;
                playerEventListener.onTrackSelectionParametersChanged(parameters);
                return;
            }
        }
    }

    @Override
    public void f(Object obj, j_2 flags) {
        d0_2 player = (d0_2) this.target;
        ((h1_2.d) obj).onEvents(player.f, new h1_2.c_2(flags));
    }

    @Override
    public Object j() {
        ((q) this.target).i.c();
        return null;
    }

    @Override
    public Object l(i_2 task) {
        g7.j_2 completionSource = (g7.j_2) this.target;
        ExecutorService executorService = j0_2.a;
        // If n() is false and i() is null, nothing is set, so anything waiting on completionSource
        // stays pending.
        if (task.n()) {
            completionSource.b(task.j());
        } else if (task.i() != null) {
            completionSource.a(task.i());
        }
        return null;
    }

    @Override
    public void n(e9.a_2 handler) {
        b9.a_2 owner = (b9.a_2) this.target;
        // Holding owner's lock keeps the placeholder check and the add to owner.d together with
        // the forward to owner.c.
        synchronized (owner) {
            // Handlers registered while the delegate is still the placeholder are remembered as well.
            if (owner.c instanceof e9.c_2) {
                owner.d.add(handler);
            }
            // The handler is always forwarded to the current delegate, whether or not it is the
            // placeholder.
            owner.c.n(handler);
        }
    }

    @Override
    public void callback(String str) {
        MainActivity.recreateWebView((MainActivity) this.target, str);
    }

    @Override
    public CharSequence i(nc.b_2 date) {
        return CalendarAttendanceActivity.formatMonthTitle((CalendarAttendanceActivity) this.target, date);
    }
}
