/*
 * LinearLayoutCompat subclass that adds no behavior; its three constructors pass straight through
 * to the parent, so sections can be built in code or inflated from XML.
 */
package com.ralsarex.pages.home.sections;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

public class HomeSectionBase extends LinearLayoutCompat {
    public HomeSectionBase(Context context) {
        super(context);
    }

    public HomeSectionBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeSectionBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
