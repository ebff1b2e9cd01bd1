package com.dordevik.quicksettingspro;

import com.dordevik.utils.DpUtils;

public abstract class LayoutMetrics {

    /**
     * Space kept under the overlay hint's content, so the hand drawn at the bottom corner does
     * not cover it.
     */
    public static int bottomMarginPx() {
        return DpUtils.dpToPx(48f);
    }
}
