package com.dordevik.widget;

import android.view.View;

/**
 * Runs after sizing: lays the view out at its new height and shows it.
 */
class PostLayoutRunnable implements Runnable {
    private final FitWidthImageView view;

    PostLayoutRunnable(FitWidthImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.requestLayout();
        view.setVisibility(View.VISIBLE);
    }
}
