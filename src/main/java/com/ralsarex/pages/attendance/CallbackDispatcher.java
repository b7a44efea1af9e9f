package com.ralsarex.pages.attendance;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

// Date-selected callback of the attendance calendar; kind is kept from the shared form and not read
public final class CallbackDispatcher implements OnDateSelectedListener {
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
    public final void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        CalendarAttendanceActivity.showSelectedDate((CalendarAttendanceActivity) target, widget, date, selected);
    }
}
