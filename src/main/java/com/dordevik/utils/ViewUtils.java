/*
 * Sets the view's background drawable; null removes the background.
 */
package com.dordevik.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class ViewUtils {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
