package com.ralsarex.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard height of an activity. On every layout of the window it compares the
 * visible frame with the tallest visible frame seen so far; the difference is the part the
 * keyboard covers (0 when it is closed).
 */
public class HeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {

    private final Activity activity;
    private View rootView;
    private HeightListener listener;
    private int heightMax = 0;
    private int keyboardHeight = 0;

    public HeightProvider(Activity activity) {
        this.activity = activity;
    }

    public HeightProvider init() {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return this;
    }

    public HeightProvider setHeightListener(HeightListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        // The tallest frame is the window without a keyboard.
        if (rect.bottom > heightMax) {
            heightMax = rect.bottom;
        }

        int height = heightMax - rect.bottom;
        if (height != keyboardHeight) {
            keyboardHeight = height;
            if (listener != null) {
                listener.onHeightChanged(height);
            }
        }
    }

    public interface HeightListener {
        void onHeightChanged(int height);
    }
}
