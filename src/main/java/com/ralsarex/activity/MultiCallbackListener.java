/*
 * Forwards three callbacks to one stored target. A render-process-gone URL resets a
 * WindowActivity's web view, a dialog button click asks a CustomWebviewUtil.jsWeb to open the
 * store review, and a ViewPager2 page transform goes to a HomeActivity's banner transform. Each
 * method casts target to its own type, so an instance only serves the interface its target
 * matches.
 */
package com.ralsarex.activity;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsarex.listener.OnRenderProcessGoneListener;
import com.ralsarex.pages.home.HomeActivity;
import com.ralsarex.webviewcommon.CustomWebviewUtil;

/** Shared callback whose behaviour is picked by {@code variant} and applied to {@code target}. */
public final class MultiCallbackListener implements OnRenderProcessGoneListener, ViewPager2.PageTransformer,
        MaterialDialog.SingleButtonCallback {
    public final int variant;
    public final Object target;

    public MultiCallbackListener(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public void callback(String url) {
        WindowActivity.resetWebView((WindowActivity) this.target, url);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        ((CustomWebviewUtil.jsWeb) this.target).openStoreReview(dialog, action);
    }

    /**
     * position follows ViewPager2: 0 for the centred page, negative to the left, positive to the
     * right.
     */
    @Override
    public void transformPage(View view, float position) {
        ((HomeActivity) this.target).applyBannerTransform(view, position);
    }
}
