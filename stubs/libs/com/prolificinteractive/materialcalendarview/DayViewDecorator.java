/*
 * Stand-in for MaterialCalendarView 2.x (not served here): DayViewDecorator, picks days and styles
 * them through a DayViewFacade.
 */
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {

    /** True when {@link #decorate(DayViewFacade)} should style this day. */
    boolean shouldDecorate(CalendarDay day);

    /** Adds spans and a background for every day that {@link #shouldDecorate} chose. */
    void decorate(DayViewFacade view);
}
