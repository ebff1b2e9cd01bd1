/*
 * Converts dp to whole pixels using the system display density: 48 dp at density 2.0 gives 96 px.
 */
package com.dordevik.utils;

import android.content.res.Resources;

public abstract class DpUtils {

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
