/*
 * Runs a deferred scroll for an activity, for example when posted through View.post. With kind 0
 * it casts target to CalendarBroadcastActivity and calls scrollBy. Any other kind casts it to
 * SearchActivity and calls scrollByOffset, passing the three ints unchanged. If kind and the
 * activity type disagree, the cast throws.
 */
package com.ralsarex.pages.calendar;

import com.ralsarex.base.BaseActivity;
import com.ralsarex.pages.search.SearchActivity;

public final class ActivityDispatchRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final int first;
    public final int second;
    public final int third;

    public ActivityDispatchRunnable(BaseActivity baseActivity, int first, int second, int third, int kind) {
        this.kind = kind;
        this.target = baseActivity;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                CalendarBroadcastActivity.scrollBy((CalendarBroadcastActivity) target, first, second, third);
                return;
            default:
                SearchActivity.scrollByOffset((SearchActivity) target, first, second, third);
                return;
        }
    }
}
