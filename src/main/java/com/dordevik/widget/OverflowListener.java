package com.dordevik.widget;

/**
 * Told how many pixels of the image's height were cropped off to keep the view under its aspect
 * ratio.
 */
public interface OverflowListener {
    void onOverflow(FitWidthImageView view, int overflow);
}
