package com.dordevik.utils;

import android.os.SystemClock;

public abstract class CheckUtils {
    private static final long MIN_INTERVAL_MILLIS = 500L;
    private static long lastCheckTime = -MIN_INTERVAL_MILLIS;

    /**
     * True when the previous check was less than 500 ms ago, so a screen opened twice in quick
     * succession is blocked the second time. Every call counts as a check.
     */
    public static synchronized boolean isBlocked() {
        long now = SystemClock.elapsedRealtime();
        boolean blocked = now - lastCheckTime < MIN_INTERVAL_MILLIS;
        lastCheckTime = now;
        return blocked;
    }
}
