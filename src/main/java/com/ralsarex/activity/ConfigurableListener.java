/*
 * Adapts one stored target to two callbacks: a render-process-gone URL is forwarded to
 * MainActivity.rebuildWebView, and calendar month titles come from CalendarAttendanceActivity's
 * formatter. The interface method invoked decides the behaviour, so target must be the matching
 * activity type.
 */
package com.ralsarex.activity;

import com.ralsarex.listener.OnRenderProcessGoneListener;
import com.ralsarex.pages.attendance.CalendarAttendanceActivity;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

/** Shared callback whose behaviour is picked by {@code variant} and applied to {@code target}. */
public final class ConfigurableListener implements OnRenderProcessGoneListener, TitleFormatter {
    public final int variant;
    public final Object target;

    public ConfigurableListener(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public void callback(String url) {
        ((MainActivity) this.target).rebuildWebView(url);
    }

    @Override
    public CharSequence format(CalendarDay date) {
        // Throws ClassCastException if target is not a CalendarAttendanceActivity, such as an
        // instance built for the MainActivity callback.
        return CalendarAttendanceActivity.formatMonthTitle((CalendarAttendanceActivity) this.target, date);
    }
}
