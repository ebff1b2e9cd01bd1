package com.dordevik.quicksettingspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.quicksettings.util.NotificationPanel;
import app.quicksettings.util.PostedPanel;
import app.quicksettings.util.SystemToggles;

@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiverServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private BroadcastReceiverService start() {
        return Robolectric.buildService(BroadcastReceiverService.class).create().startCommand(0, 1).get();
    }

    @Test
    public void firstStartRunsInTheForegroundAndShowsThePanel() {
        BroadcastReceiverService service = start();

        assertEquals(218, shadowOf(service).getLastForegroundNotificationId());
        NotificationChannel channel = PostedPanel.notificationManager().getNotificationChannel("notificationPanel");
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertFalse(channel.canShowBadge());
        assertTrue(new NotificationPanel(app).isNotificationShowing());
        assertFalse(SystemToggles.getSavedBoolean(app, "isQuicksettingsProFirstLaunch", true));
    }

    @Test
    public void laterStartLeavesATurnedOffPanelOff() {
        SystemToggles.saveBoolean(app, "isQuicksettingsProFirstLaunch", false);
        BroadcastReceiverService service = start();

        assertEquals(218, shadowOf(service).getLastForegroundNotificationId());
        assertFalse(new NotificationPanel(app).isNotificationShowing());
    }
}
