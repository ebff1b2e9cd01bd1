/*
 * Shares one Handler on the main looper. removeCallbacks cancels a task posted through postDelayed
 * only when it is given the same Runnable instance.
 */
package com.dordevik.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts to the main thread.
 */
public abstract class HandlerUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        mainHandler.removeCallbacks(task);
    }
}
