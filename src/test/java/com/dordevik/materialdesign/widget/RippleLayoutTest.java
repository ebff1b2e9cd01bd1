/*
 * Checks that a RippleLayout created in code gets a RippleDrawable background and turns one
 * synthetic down/up touch pair into exactly one click on its listener.
 */
package com.dordevik.materialdesign.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import drawable.RippleDrawable;

@RunWith(RobolectricTestRunner.class)
public class RippleLayoutTest {

    @Test
    public void aTapRipplesAndReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RippleLayout layout = new RippleLayout(activity);
        activity.setContentView(layout);
        // Runs work queued by setContentView before the touches are sent.
        ShadowLooper.idleMainLooper();
        // A one-element array serves as the counter because the lambda can capture only
        // effectively final locals.
        int[] clicks = {0};
        layout.setOnClickListener(v -> clicks[0]++);
        assertTrue(layout.getBackground() instanceof RippleDrawable);

        long now = SystemClock.uptimeMillis();
        // A true return means the layout consumed the down, which a clickable view needs in order
        // to see the matching up as a tap.
        assertTrue(layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // View delivers the click through a posted runnable after the up, so the count is read
        // only after idling.
        ShadowLooper.idleMainLooper();
        assertEquals(1, clicks[0]);
    }
}
