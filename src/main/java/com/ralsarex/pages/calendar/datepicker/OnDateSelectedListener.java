package com.ralsarex.pages.calendar.datepicker;

/**
 * Told by {@link DatePickerTimeline} when the user taps a day. The month is 0-based as in
 * Calendar.MONTH and dayOfWeek is a Calendar.DAY_OF_WEEK value (Calendar.SUNDAY is 1).
 */
public interface OnDateSelectedListener {

    void onDateSelected(int year, int month, int day, int dayOfWeek);

    void onDisabledDateSelected(int year, int month, int day, int dayOfWeek, boolean isDisabled);
}
