/*
 * Checks how FitWidthImageView sizes itself to its given width. The height follows the drawable's
 * proportions up to a cap, which is 500 for an aspect ratio of 0.5 and a width of 1000. Under the
 * cap the image is stretched with FIT_XY, and above it the image is cropped with CENTER_CROP. The
 * view stays invisible until a later main-looper turn after sizing makes it visible.
 */
package com.dordevik.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FitWidthImageViewTest {

    private static BitmapDrawable drawable(int width, int height) {
        BitmapDrawable drawable = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        // Matching the target density to the bitmap's own density keeps the intrinsic size equal
        // to the pixel size, so 800 by 300 stays 800 by 300.
        drawable.setTargetDensity(drawable.getBitmap().getDensity());
        return drawable;
    }

    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
    private final FitWidthImageView view = new FitWidthImageView(RuntimeEnvironment.getApplication()).setAspectRatio(0.5f);

    @Before
    public void setUp() {
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(parent);
    }

    @Test
    public void underTheCapTakesTheDrawablesHeightAndShows() {
        parent.addView(view, new FrameLayout.LayoutParams(1000, ViewGroup.LayoutParams.WRAP_CONTENT));
        assertEquals(View.INVISIBLE, view.getVisibility());

        view.setImageDrawable(drawable(800, 300));
        // Scaled to width 1000, 800 by 300 gives 300 times 1000 / 800 = 375, which is under the
        // cap of 500. The height is set as soon as the drawable arrives, because the view is
        // already attached with width 1000.
        assertEquals(375, view.getLayoutParams().height);
        assertEquals(ImageView.ScaleType.FIT_XY, view.getScaleType());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void aboveTheCapIsCappedOnceLaidOut() {
        view.setImageDrawable(drawable(800, 600));
        parent.addView(view, new FrameLayout.LayoutParams(1000, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The drawable arrived before the view had a parent, so the height stays WRAP_CONTENT
        // until a layout pass.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().height);

        ShadowLooper.idleMainLooper(); // the layout pass
        // 600 times 1000 / 800 = 750 exceeds the cap, so the height is clamped to 500 and the
        // image is cropped instead of stretched.
        assertEquals(500, view.getLayoutParams().height);
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
        // Visibility changes on a later main-looper turn than the sizing.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
