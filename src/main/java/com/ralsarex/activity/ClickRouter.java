package com.ralsarex.activity;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Variant 0 picks a specific handler. target must have the matching type, otherwise the click
 * throws ClassCastException.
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
        }
    }
}
