/*
 * Finishes the activity on any click; of the constructor's arguments only the activity is kept,
 * and the drawables and content view are dropped.
 */
package com.dordevik.permission.overlay;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The close button closes the hint without confirming.
 */
class CloseClickListener implements View.OnClickListener {
    private final Activity activity;

    CloseClickListener(Drawable closeDrawable, View contentView, Activity activity, Drawable icon) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
