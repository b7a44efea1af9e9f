package com.ralsarex.activity;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;

import com.ralsarex.listener.OnRenderProcessGoneListener;
import com.ralsarex.pages.live.LiveActivity;
import com.ralsarex.utils.HeightProvider;
import com.ralsarex.webviewcommon.PermissionUtil;

import f9.j0_2;

import g7.a_2;
import g7.h_2;
import g7.i_2;
import g7.l_2;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import k3.q;

import r3.t_2;
import r3.w_2;

import u5.n_2;

import ua.k_2;
import ua.v;

import v3.d0_2;
import v3.h1_2;

/** Shared callback whose behaviour is picked by {@code variant} and applied to {@code target}. */
public final class DelegatingListener implements OnRenderProcessGoneListener, HeightProvider.HeightListener,
        n1.g_2.c_2, s3.b_2.a_2, w_2.b_2, n_2.a_2, a_2, h_2, h3.e_2 {
    /**
     * Only apply() switches on variant: 5 expects a w_2 target, any other value a k_2. Every other
     * method casts target directly, so target must match the method the caller invokes.
     */
    public final int variant;
    public final Object target;

    public DelegatingListener(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public i_2 a(Object obj) {
        sa.d config = (sa.d) this.target;
        i_2<ta.e_2> firstTask = config.c.b();
        i_2<ta.e_2> task = config.d.b();
        // Both tasks go to l_2.g and are also handed to t_2, so the continuation run through
        // config.b can read each result.
        return l_2.g(firstTask, task).h(config.b, new t_2(config, firstTask, task));
    }

    @Override
    public Object apply(Object obj) {
        switch (this.variant) {
            case 5: {
                w_2 messageStore = (w_2) this.target;
                Cursor cursor = (Cursor) obj;
                h3.b_2 storeConstant = w_2.f;
                Objects.requireNonNull(messageStore);
                // Each row supplies an int id from column 0 and a string from column 1, and every
                // row is marked MAX_RETRIES_REACHED. An empty cursor makes no calls.
                while (cursor.moveToNext()) {
                    messageStore.g(cursor.getInt(0), n3.c_2.a_2.MAX_RETRIES_REACHED, cursor.getString(1));
                }
                return null;
            }
            default: {
                k_2 logger = (k_2) this.target;
                v sessionEvent = (v) obj;
                Objects.requireNonNull(logger);
                ua.w_2 sessionEvents = ua.w_2.a;
                String encode = ((r9.d) ua.w_2.b).a(sessionEvent);
                Log.d("EventGDTLogger", "Session Event: " + encode);
                // The bytes use the charset in ee.a_2.b and match the text just logged.
                byte[] bytes = encode.getBytes(ee.a_2.b);
                return bytes;
            }
        }
    }

    @Override
    public void c(Object obj) {
        d0_2 player = (d0_2) this.target;
        ((h1_2.d) obj).onAvailableCommandsChanged(player.M);
    }

    @Override
    public Object j() {
        q3.t_2 owner = (q3.t_2) this.target;
        // Every item from owner.b.u() is passed to owner.c.b with the value 1.
        for (q item : owner.b.u()) {
            owner.c.b(item, 1);
        }
        return null;
    }

    @Override
    public Object l(i_2 task) {
        CountDownLatch countDownLatch = (CountDownLatch) this.target;
        ExecutorService executorService = j0_2.a;
        // The latch is released however the task ended, because the task is never inspected.
        countDownLatch.countDown();
        return null;
    }

    @Override
    public void callback(String str) {
        CreateWebViewActivity.recreatePopupWebView((CreateWebViewActivity) this.target, str);
    }

    @Override
    public void onClick(n1.g_2 dialog, n1.b_2 action) {
        PermissionUtil.finishActivity((Activity) this.target, dialog, action);
    }

    @Override
    public void onHeightChanged(int height) {
        LiveActivity.invokeInitPlayer((LiveActivity) this.target, height);
    }
}
