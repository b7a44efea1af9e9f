/*
 * Decorator that draws the round_check_on drawable behind a chosen set of days and paints their
 * labels fully transparent. The drawable is loaded once in the constructor, the days are copied
 * into a hash set, and shouldDecorate answers by membership.
 */
package com.ralsarex.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;

import com.ralsarex.R;

import java.util.Collection;
import java.util.HashSet;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

public class SelectItem implements DayViewDecorator {

    private final
    Drawable drawable;
    private Context context;
    private int color;
    private HashSet<CalendarDay> dates;

    @SuppressLint("UseCompatLoadingForDrawables")
    public SelectItem(Context context, int color, Collection<CalendarDay> dates) {
        drawable = context.getResources().getDrawable(R.drawable.round_check_on, null);
        this.context = context;
        this.color = color;

        // A null collection leaves dates null instead of throwing, and shouldDecorate then treats
        // no day as selected.
        if (dates != null)
            this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay date) {

        if (dates == null) return false;

        return dates.contains(date);
    }

    @Override
    public void decorate(DayViewFacade facade) {
        facade.setBackgroundDrawable(drawable);
        // parseColor reads #00000000 as ARGB with zero alpha, so the day number is drawn invisible
        // and only the drawable shows.
        facade.addSpan(new ForegroundColorSpan(Color.parseColor("#00000000")));

    }
}
