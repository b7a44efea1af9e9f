/*
 * Decorator that gives every Saturday the round_transparent_circle background and text in the
 * text_white color. shouldDecorate uses only the day passed in, and decorate loads both resources
 * from the saved context.
 */
package com.ralsarex.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;

import com.ralsarex.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import androidx.core.content.ContextCompat;

import org.threeten.bp.DayOfWeek;

public class SaturdayItem implements DayViewDecorator {

    private Drawable drawable;
    private Context context;

    public SaturdayItem(Context context) {
        this.context = context;
    }

    /**
     * with(DayOfWeek) moves a date inside its Monday-to-Sunday week, whose day numbers never
     * repeat even over a month end, so matching numbers mean a Saturday; a Wednesday the 10th
     * moves to the 13th and fails.
     */
    @Override
    public boolean shouldDecorate(CalendarDay date) {
        // the date falls on a Saturday when moving it to Saturday keeps its day
        return date.getDate().with(DayOfWeek.SATURDAY).getDayOfMonth() == date.getDay();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void decorate(DayViewFacade facade) {
        // A fresh drawable is read on each call; the field only keeps the latest.
        drawable = context.getResources().getDrawable(R.drawable.round_transparent_circle, null);
        facade.setBackgroundDrawable(drawable);

        int color = ContextCompat.getColor(context, R.color.text_white);// text color
        facade.addSpan(new ForegroundColorSpan(color));
    }
}
