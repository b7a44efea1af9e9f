/*
 * Stand-in for MaterialCalendarView 2.x (not served here): TitleFormatter, the text of the title
 * above the days.
 */
package com.prolificinteractive.materialcalendarview.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface TitleFormatter {

    /** @param day the first day of the page shown (of the month, or of the week) */
    CharSequence format(CalendarDay day);
}
