/*
 * Stand-in for MaterialCalendarView 2.x (not served here): OnDateSelectedListener, told when the
 * user taps a day.
 */
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {

    /**
     * @param widget   the calendar that was tapped
     * @param date     the tapped day
     * @param selected true when the day is now selected
     */
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
