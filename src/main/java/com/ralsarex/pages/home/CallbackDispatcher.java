package com.ralsarex.pages.home;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Each method casts target to the type that interface expects, so target must match the callback
 * actually invoked.
 */
public final class CallbackDispatcher implements SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final Object target;

    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the activity's setup lambda.
        ((HomeActivity) this.target).loadContent();
    }
}
