package com.dordevik.base;

import android.app.Activity;

/**
 * Finishes the activity when it runs, unless it is already finishing.
 */
class AutoFinishTask implements Runnable {
    private final Activity activity;

    AutoFinishTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
