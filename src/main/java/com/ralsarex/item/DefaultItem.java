/*
 * Decorator that marks a fixed set of days with the round_border_white background and opaque white
 * text. The constructor loads the drawable once and copies the days; shouldDecorate tests set
 * membership, and decorate reuses that one drawable.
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

public class DefaultItem implements DayViewDecorator {

    private final Drawable drawable;
    private Context context;
    private int color;
    private HashSet<CalendarDay> dates;

    @SuppressLint("UseCompatLoadingForDrawables")
    public DefaultItem(Context context, int color, Collection<CalendarDay> dates) {
        drawable = context.getResources().getDrawable(R.drawable.round_border_white, null);
        this.context = context;
        this.color = color;
        // The HashSet copy gives constant-time lookups and is unaffected by later changes to the
        // caller's collection; a null collection throws here.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay date) {
        return dates.contains(date);
    }

    @Override
    public void decorate(DayViewFacade facade) {
        facade.setBackgroundDrawable(drawable);
        // parseColor reads #FFFFFFFF as ARGB with full alpha, which is opaque white.
        facade.addSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFFFF")));

    }
}
