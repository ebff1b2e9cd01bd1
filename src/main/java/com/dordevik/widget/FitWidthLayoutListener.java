package com.dordevik.widget;

import android.view.View;

/**
 * Sizes the view once it is laid out; the view removes this listener once a size is applied.
 */
class FitWidthLayoutListener implements View.OnLayoutChangeListener {
    private final FitWidthImageView view;

    FitWidthLayoutListener(FitWidthImageView view) {
        this.view = view;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        view.scaleToTagSize();
    }
}
