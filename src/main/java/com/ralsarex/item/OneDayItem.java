/*
 * Decorator that shows the current day in bold green text at 1.4 times normal size. The
 * constructor captures today once, so shouldDecorate compares every day against that stored value,
 * and a decorator kept past midnight keeps marking the earlier day.
 */
package com.ralsarex.item;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import java.util.Date;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * 날짜 스타일 변경
 */
public class OneDayItem implements DayViewDecorator {

    private CalendarDay date;

    public OneDayItem() {

        date = CalendarDay.today();
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // A null date makes every comparison return false instead of calling equals on it.
        if(date != null){
            return day.equals(date);
        }else{
            return false;
        }
    }

    @Override
    public void decorate(DayViewFacade facade) {
        facade.addSpan(new StyleSpan(Typeface.BOLD));
        // RelativeSizeSpan scales the day label to 1.4 times its normal text size.
        facade.addSpan(new RelativeSizeSpan(1.4f));
        facade.addSpan(new ForegroundColorSpan(Color.GREEN));
    }

    public void setDate(Date d) {
    }
}
