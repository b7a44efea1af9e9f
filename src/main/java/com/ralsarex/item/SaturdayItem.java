package com.ralsarex.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;

import com.ralsarex.R;

import nc.b_2;
import nc.i_2;
import nc.j_2;

import z.a_2;

/**
 * Marks every Saturday with round_transparent_circle and text_white, resolving both from the kept
 * context only inside decorate.
 */
public class SaturdayItem implements i_2 {

    private Drawable drawable;
    private Context context;

    public SaturdayItem(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldDecorate(b_2 date) {
        // the date falls on a Saturday when moving it to Saturday keeps its day
        return date.a.n(uf.b_2.SATURDAY).d_3 == date.a.d_3;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void decorate(j_2 facade) {
        // Loaded on every decorate call rather than once at construction.
        drawable = context.getResources().getDrawable(R.drawable.round_transparent_circle, null);
        facade.b(drawable);

        int color = a_2.d.a(context, R.color.text_white);// text color
        facade.a(new ForegroundColorSpan(color));
    }
}
