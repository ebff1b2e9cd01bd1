package com.dordevik.permission.overlay;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A tap on the hint confirms it: the confirmed action runs and the hint closes.
 */
class ContentClickListener implements View.OnClickListener {
    private final Activity activity;

    ContentClickListener(Activity activity, Drawable icon) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserConfirmedAction.INSTANCE.invoke(activity);
        activity.finish();
    }
}
