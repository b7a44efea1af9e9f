/*
 * Routes clicks by variant. With 0, a WindowActivity target and a RelativeLayout argument go to
 * WindowActivity.onMenuItemClick. Any other value hands a SectionReservedViewHolder target and a
 * JSONObject argument to its broadcast click handler.
 */
package com.ralsarex.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.ralsarex.pages.home.sections.reserved.SectionReservedViewHolder;

import org.json.JSONObject;

public final class ReservedClickListener implements View.OnClickListener {
    public final int variant;
    public final Object target;
    public final Object argument;

    public ReservedClickListener(Object target, Object argument, int variant) {
        this.variant = variant;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                WindowActivity.onMenuItemClick((WindowActivity) this.target, (RelativeLayout) this.argument, view);
                return;
            // Every non-zero variant, such as 1 or -1, lands here, so target and argument must be
            // the view holder and the JSON object.
            default:
                SectionReservedViewHolder.handleBroadcastClick((SectionReservedViewHolder) this.target, (JSONObject) this.argument, view);
                return;
        }
    }
}
