/*
 * Hides a RelativeLayout through WindowActivity.hideLayout when variant is 0. Any other variant
 * makes clicks do nothing, since the switch has no default.
 */
package com.ralsarex.activity;

import android.view.View;
import android.widget.RelativeLayout;

public final class PlayerOptionsClickListener implements View.OnClickListener {
    /**
     * 0 expects a RelativeLayout target.
     */
    public final int variant;
    public final Object target;

    public PlayerOptionsClickListener(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                // Throws ClassCastException if target is not a RelativeLayout.
                WindowActivity.hideLayout((RelativeLayout) this.target, view);
                return;
        }
    }
}
