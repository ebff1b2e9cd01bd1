package com.dordevik.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class ViewUtils {

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable background) {
        if (ScreenUtils.isSdkAtLeast(16)) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }
}
