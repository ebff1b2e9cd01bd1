/*
 * Drives the extra settings screen through its clickable rows. The toolbar row posts or removes
 * the notification panel and starts or stops its service, and asks for the notification permission
 * first when notifications are off. The theme row saves the other style and restarts the main
 * screen in a fresh task. The privacy row opens a page, and the back arrow closes the screen.
 */
package com.dordevik.quicksettingspro.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.quicksettings.util.PostedPanel;
import app.quicksettings.util.SystemToggles;
import com.dordevik.quicksettingspro.BroadcastReceiverService;
import com.dordevik.quicksettingspro.MainActivity;
import com.dordevik.quicksettingspro.R;

@RunWith(RobolectricTestRunner.class)
public class MoreSettingsTest {
    private Application app;
    private MoreSettings activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup takes the activity through create, start and resume, so its views and click
        // listeners are in place before each test.
        activity = Robolectric.buildActivity(MoreSettings.class).setup().get();
    }

    private Switch toolbarSwitch() {
        return activity.findViewById(R.id.switch_notification_toolbar);
    }

    @Test
    public void toolbarSwitchShowsThePanelWithItsServiceAndHidesThem() {
        assertFalse(toolbarSwitch().isChecked());
        // The click goes to the row that wraps the switch, not to the switch, and the assertions
        // show that the row flips it.
        activity.findViewById(R.id.rl_switch_notification_toolbar).performClick();
        assertTrue(toolbarSwitch().isChecked());
        assertNotNull(PostedPanel.get());
        // getNextStartedService and getNextStoppedService each take the oldest recorded intent off
        // the shadow's queue, so this start and the stop below are matched in order.
        assertEquals(BroadcastReceiverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.rl_switch_notification_toolbar).performClick();
        assertFalse(toolbarSwitch().isChecked());
        assertNull(PostedPanel.get());
        assertEquals(BroadcastReceiverService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withoutNotificationPermissionAsksWithCode103AndTheGrantEnables() {
        shadowOf(PostedPanel.notificationManager()).setNotificationsEnabled(false);
        activity.findViewById(R.id.rl_switch_notification_toolbar).performClick();
        // With notifications reported off, the click only asks for the permission under request
        // code 103 and leaves the switch and the panel unchanged.
        assertEquals(103, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(toolbarSwitch().isChecked());
        assertNull(PostedPanel.get());

        // The manager is switched to enabled before the grant is delivered, so it reports what a
        // real grant would leave when the activity handles the result.
        shadowOf(PostedPanel.notificationManager()).setNotificationsEnabled(true);
        activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(toolbarSwitch().isChecked());
        assertNotNull(PostedPanel.get());
    }

    @Test
    public void themeSwitchSavesTheOtherStyleAndRestartsMainActivity() {
        assertTrue(((Switch) activity.findViewById(R.id.switch_transparent_theme)).isChecked());
        activity.findViewById(R.id.rl_switch_transparent_theme).performClick();
        // The switch starts on the transparent style, so one click saves the default style; 0 is
        // only the fallback for an absent key.
        assertEquals(R.style.defaultTheme, SystemToggles.getSavedInt(app, "selectedTheme", 0));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Together these flags start MainActivity in a new task that replaces the old one, so the
        // saved theme applies to a fresh stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyRowOpensItsPageAndBackCloses() {
        activity.findViewById(R.id.rl_privacy_policy).performClick();
        assertEquals("https://app.example/privacy", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_more_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
