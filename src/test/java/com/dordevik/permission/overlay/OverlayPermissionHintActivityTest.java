/*
 * Tests OverlayPermissionHintActivity, a hint window shown at the bottom of the screen with an
 * icon and a title. It finishes on its own after about five seconds, when its close button is
 * pressed, or after a tap on its content opens this app's overlay settings. A back press soon
 * after opening shakes the content through the rotateAnimator field instead of closing it, and a
 * later back press closes it. The five-second timer runs on the main looper's clock, while the
 * back interval uses the wall clock, which is why one test sleeps.
 */
package com.dordevik.permission.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import com.dordevik.quicksettingspro.R;

@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionHintActivityTest {
    private OverlayPermissionHintActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(OverlayPermissionHintActivity.class).setup().get();
    }

    private View content() {
        // The first child of android.R.id.content is the root of the activity's own layout; it
        // takes the tap and the rotation.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void opensAtTheBottomWithIconAndGuideAndFinishesAfterFiveSeconds() {
        assertEquals(Gravity.BOTTOM, activity.getWindow().getAttributes().gravity);
        TextView contentView = activity.findViewById(R.id.content_view);
        // Index 0 of getCompoundDrawables is the left drawable, so the icon sits to the left of
        // the text.
        assertNotNull(contentView.getCompoundDrawables()[0]);
        TextView title = activity.findViewById(R.id.content_title);
        assertEquals(activity.getString(R.string.usage_stats_guide_action), title.getText().toString());

        // Still open at 4900 ms but finishing by 5100 ms places the timeout between 4.9 and 5.1
        // seconds.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonFinishes() {
        activity.findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapOnContentOpensOverlaySettingsOfThisPackage() {
        content().performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("package:com.dordevik.quicksettingspro", intent.getDataString());
        // The tap both opens settings and finishes the hint.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithinHalfASecondShakesAndLaterCloses() throws InterruptedException {
        // The first back comes straight after setUp, well within half a second of opening.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The shake swings the content to and fro on its way back to rest.
        ObjectAnimator shake = ReflectionHelpers.getField(activity, "rotateAnimator");
        shake.setCurrentPlayTime(100);
        // At 100 ms the rotation differs from zero by more than half a degree; at 1200 ms, past
        // the end, it must be exactly zero.
        assertNotEquals(0f, content().getRotation(), 0.5f);
        shake.setCurrentPlayTime(1200);
        assertEquals(0f, content().getRotation(), 0f);

        // The interval is measured on the wall clock.
        Thread.sleep(600);
        // 600 ms after the first back press, this one falls outside the half second and closes the
        // hint.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
