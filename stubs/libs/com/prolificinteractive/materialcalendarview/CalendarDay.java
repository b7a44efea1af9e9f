/*
 * Stand-in for MaterialCalendarView 2.x (not served here): CalendarDay, one day of the calendar on
 * an org.threeten.bp.LocalDate, months counted from 1.
 */
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

/** One day shown by {@link MaterialCalendarView}; equal when the dates are equal. */
public final class CalendarDay {

    private final LocalDate date;

    private CalendarDay(LocalDate date) {
        this.date = date;
    }

    /** Today in the system time zone. */
    public static CalendarDay today() {
        return from(LocalDate.now());
    }

    /** @param month 1 (January) to 12 */
    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(LocalDate.of(year, month, day));
    }

    /** Null gives null. */
    public static CalendarDay from(LocalDate date) {
        return date == null ? null : new CalendarDay(date);
    }

    public LocalDate getDate() {
        return date;
    }

    public int getYear() {
        return date.getYear();
    }

    /** 1 (January) to 12. */
    public int getMonth() {
        return date.getMonthValue();
    }

    public int getDay() {
        return date.getDayOfMonth();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && date.equals(((CalendarDay) o).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }
}
