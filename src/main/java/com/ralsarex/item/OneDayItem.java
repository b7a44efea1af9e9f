package com.ralsarex.item;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import java.util.Date;

import nc.b_2;
import nc.i_2;
import nc.j_2;

/**
 * 날짜 스타일 변경
 */
public class OneDayItem implements i_2 {

    private b_2 date;

    public OneDayItem() {

        date = b_2.d();
    }

    @Override
    public boolean shouldDecorate(b_2 day) {
        if(date != null){
            // Matches only the single date taken in the constructor, and nothing shown changes it
            // afterwards.
            return day.equals(date);
        }else{
            return false;
        }
    }

    @Override
    public void decorate(j_2 view) {
        view.a(new StyleSpan(Typeface.BOLD));
        // A factor of 1.4f draws the day number 40% larger than the surrounding text.
        view.a(new RelativeSizeSpan(1.4f));
        view.a(new ForegroundColorSpan(Color.GREEN));
    }

    public void setDate(Date d) {
    }
}
