package com.ralsarex.pages.home;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Each method casts target to the type that interface expects, so target must match the callback
 * actually invoked.
 */
public final /* synthetic */ class CallbackDispatcher implements SwipeRefreshLayout.OnRefreshListener {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;

    public /* synthetic */ CallbackDispatcher(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the activity's setup lambda.
        ((HomeActivity) this.target).loadContent();
    }
}
