/*
 * Decorator that gives every Thursday the round_transparent_circle background and text in the
 * text_white color. shouldDecorate works from the day alone with no stored list, and decorate
 * reads both resources through the saved context.
 */
package com.ralsarex.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;

import com.ralsarex.R;

import java.util.Calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import androidx.core.content.ContextCompat;

import org.threeten.bp.DayOfWeek;

public class ThursdayItem implements DayViewDecorator {

    private Drawable drawable;
    private Context context;
    private final Calendar calendar = Calendar.getInstance();

    public ThursdayItem(Context context) {
        this.context = context;
    }

    /**
     * with(DayOfWeek) moves a date within its Monday-to-Sunday week, where the seven day numbers
     * never repeat even over a month end, so only a Thursday keeps its number; a Wednesday the
     * 10th moves to the 11th and fails.
     */
    @Override
    public boolean shouldDecorate(CalendarDay date) {
        // the date falls on a Thursday when moving it to Thursday keeps its day
        return date.getDate().with(DayOfWeek.THURSDAY).getDayOfMonth() == date.getDay();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void decorate(DayViewFacade facade) {
        // The drawable is loaded on every call, so the field keeps only the latest instance.
        drawable = context.getResources().getDrawable(R.drawable.round_transparent_circle, null);
        facade.setBackgroundDrawable(drawable);

        int color = ContextCompat.getColor(context, R.color.text_white);// text color
        facade.addSpan(new ForegroundColorSpan(color));
    }
}
