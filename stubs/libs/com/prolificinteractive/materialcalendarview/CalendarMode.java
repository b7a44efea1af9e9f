/*
 * Stand-in for MaterialCalendarView 2.x (not served here): CalendarMode, what one page of the
 * calendar shows.
 */
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    /** A whole month per page. */
    MONTHS
}
