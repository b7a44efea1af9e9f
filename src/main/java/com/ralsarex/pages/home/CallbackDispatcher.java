package com.ralsarex.pages.home;

import android.database.Cursor;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.perf.config.RemoteConfigManager;

import f9.j0_2;

import g7.e_2;
import g7.i_2;
import g7.j_2;

import h3.b_2;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import n3.c_2;

import r3.w_2;

import u5.f_2;
import u5.n_2;

import v3.d0_2;
import v3.f1_2;
import v3.h1_2;

import z3.k_2;

/**
 * Each method casts target to the type that interface expects, so target must match the callback
 * actually invoked. Only c() looks at kind.
 */
public final /* synthetic */ class CallbackDispatcher implements SwipeRefreshLayout.OnRefreshListener, w_2.b_2, n_2.a_2, f_2, g7.a_2, v9.a_2.a_3, e_2 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;

    public /* synthetic */ CallbackDispatcher(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public void a(Object obj) {
        ((k_2.a_2) obj).e((Exception) this.target);
    }

    @Override
    public Object apply(Object obj) {
        w_2 store = (w_2) this.target;
        Cursor cursor = (Cursor) obj;
        b_2 logTag = w_2.f;
        // A null target fails here, before any row is read.
        Objects.requireNonNull(store);
        // Each row gives an int from column 0 and a string from column 1, and each is passed on
        // with MESSAGE_TOO_OLD.
        while (cursor.moveToNext()) {
            int number = cursor.getInt(0);
            String string = cursor.getString(1);
            store.g(number, c_2.a_2.MESSAGE_TOO_OLD, string);
        }
        return null;
    }

    @Override
    public void c(Object obj) {
        // Kind 3 forwards the cue list and kind 2 forwards field m. Every other kind takes the
        // default branch.
        switch (this.kind) {
            case 3:
                List cues = (List) this.target;
                ((h1_2.d) obj).onCues(cues);
                return;
            case 2:
                f1_2 playbackState = (f1_2) this.target;
                h1_2.d playerEventListener = (h1_2.d) obj;
                int ignoredValue = d0_2.l0;
                playerEventListener.onPlaybackSuppressionReasonChanged(playbackState.m);
                return;
            default:
                ((w3.b_2) obj).m0();
                return;
        }
    }

    @Override
    public Object l(i_2 task) {
        j_2 taskResultCallback = (j_2) this.target;
        ExecutorService executorService = j0_2.a;
        // The result is reported on success. On failure it is reported only if there is an
        // exception. This always returns null.
        if (task.n()) {
            taskResultCallback.b(task.j());
            return null;
        } else if (task.i() == null) {
            return null;
        } else {
            taskResultCallback.a(task.i());
            return null;
        }
    }

    @Override
    public void onFailure(Exception exc) {
        RemoteConfigManager.b((RemoteConfigManager) this.target, exc);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the activity's setup lambda.
        HomeActivity.invokeOnCreateLambda((HomeActivity) this.target);
    }
}
