/*
 * Stand-in for MaterialCalendarView 2.x (not served here): DayViewFacade, collects what the
 * decorators give one day cell (spans on its text, a background).
 */
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Spans add up over all decorators of a day, in the order the decorators were added; a later
 * background replaces an earlier one.
 */
public class DayViewFacade {

    final List<Object> spans = new ArrayList<>();
    Drawable backgroundDrawable;

    DayViewFacade() {
    }

    /** A span (e.g. ForegroundColorSpan) laid over the whole day number. */
    public void addSpan(Object span) {
        if (span != null) {
            spans.add(span);
        }
    }

    /** Drawn behind the day number (null: none); each cell gets its own copy. */
    public void setBackgroundDrawable(Drawable drawable) {
        backgroundDrawable = drawable;
    }
}
