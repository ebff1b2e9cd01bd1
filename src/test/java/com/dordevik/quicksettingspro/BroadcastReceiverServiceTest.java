/*
 * Tests the start of BroadcastReceiverService, built by Robolectric and given one start command.
 * The service goes to the foreground under notification 218 with a low-importance
 * "notificationPanel" channel that shows no badge. On the first launch it shows the panel and
 * clears "isQuicksettingsProFirstLaunch"; on later starts it stays in the foreground but leaves a
 * panel that was turned off still off. The third test forces SDK 32 with every manifest permission
 * granted and checks that a receiver for the app's wifi action gets registered.
 */
package com.dordevik.quicksettingspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.quicksettings.util.NotificationPanel;
import app.quicksettings.util.PostedPanel;
import app.quicksettings.util.SystemToggles;

@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiverServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The process-wide receiver may still stand from an earlier test's application.
        ReflectionHelpers.setStaticField(BroadcastReceiverWorker.class, "receiver", null);
    }

    private BroadcastReceiverService start() {
        // create then startCommand with flags 0 and start id 1 matches a single start of the
        // service.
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
        // The default of true makes an unset key read as a first launch, so false proves the
        // service wrote the flag.
        assertFalse(SystemToggles.getSavedBoolean(app, "isQuicksettingsProFirstLaunch", true));
    }

    @Test
    public void laterStartLeavesATurnedOffPanelOff() {
        SystemToggles.saveBoolean(app, "isQuicksettingsProFirstLaunch", false);
        BroadcastReceiverService service = start();

        assertEquals(218, shadowOf(service).getLastForegroundNotificationId());
        // The service still goes foreground under 218, yet the panel does not count as showing.
        assertFalse(new NotificationPanel(app).isNotificationShowing());
    }

    @Test
    public void startsBelowAndroid13WithTheManifestsPermissions() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Grants every permission the manifest requests, so no permission check on the pre-13 path
        // can fail.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        int sdk = Build.VERSION.SDK_INT;
        // 32 is Android 12L, the last level below 13; the original value is restored in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            start();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        // A receiver registered for the custom wifi action shows the start reached registration.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent("com.dordevik.quicksettingspro.wifi")).isEmpty());
    }
}
