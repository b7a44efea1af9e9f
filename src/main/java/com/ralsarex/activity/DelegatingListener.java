package com.ralsarex.activity;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsarex.listener.OnRenderProcessGoneListener;
import com.ralsarex.pages.live.LiveActivity;
import com.ralsarex.utils.HeightProvider;
import com.ralsarex.webviewcommon.PermissionUtil;

/** Shared callback whose behaviour is picked by {@code variant} and applied to {@code target}. */
public final class DelegatingListener implements OnRenderProcessGoneListener, HeightProvider.HeightListener,
        MaterialDialog.SingleButtonCallback {
    /**
     * Every method casts target directly, so target must match the method the caller invokes.
     */
    public final int variant;
    public final Object target;

    public DelegatingListener(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public void callback(String url) {
        CreateWebViewActivity.recreatePopupWebView((CreateWebViewActivity) this.target, url);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        PermissionUtil.finishActivity((Activity) this.target, dialog, action);
    }

    @Override
    public void onHeightChanged(int height) {
        LiveActivity.invokeKeyboardHeightChanged((LiveActivity) this.target, height);
    }
}
