package com.ralsarex.activity;

import android.view.View;
import android.widget.RelativeLayout;

import s5.r_2;

/**
 * Variants 0 and 1 pick specific handlers and any other value falls through to r_2. target must
 * have the matching type, otherwise the click throws ClassCastException.
 */
public final class ClickRouter implements View.OnClickListener {
    public final int variant;
    public final Object target;

    public ClickRouter(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                WindowActivity.showLayout((RelativeLayout) this.target, view);
                return;
            case 1:
                com.google.android.exoplayer2.ui.d.a((com.google.android.exoplayer2.ui.d) this.target, view);
                return;
            default:
                r_2.a((r_2) this.target, view);
                return;
        }
    }
}
