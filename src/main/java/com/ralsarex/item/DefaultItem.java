package com.ralsarex.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;

import com.ralsarex.R;

import java.util.Collection;
import java.util.HashSet;

import nc.b_2;
import nc.i_2;
import nc.j_2;

/**
 * Matches only the dates copied in at construction, so later edits to the caller's collection are
 * not seen.
 */
public class DefaultItem implements i_2 {

    private final Drawable drawable;
    private Context context;
    private int color;
    private HashSet<b_2> dates;

    @SuppressLint("UseCompatLoadingForDrawables")
    public DefaultItem(Context context, int color, Collection<b_2> dates) {
        drawable = context.getResources().getDrawable(R.drawable.round_border_white, null);
        this.context = context;
        this.color = color;
        // A null collection throws here, unlike SelectItem.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(b_2 date) {
        return dates.contains(date);
    }

    @Override
    public void decorate(j_2 facade) {
        facade.b(drawable);
        // ARGB FF,FF,FF,FF is opaque white.
        facade.a(new ForegroundColorSpan(Color.parseColor("#FFFFFFFF")));

    }
}
