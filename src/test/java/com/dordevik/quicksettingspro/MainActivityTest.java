/*
 * Tests MainActivity and the BroadcastReceiverWorker it starts, with a test WorkManager
 * initialised in setUp. The theme follows the saved "selectedTheme", and the wallpaper shows when
 * none is saved. The first launch runs unique work "broadcastReceiverWorker" once, and that run
 * posts the panel, creates its channel and clears the first-launch flag. Repeated worker runs, and
 * a service started after the worker, must leave a single receiver for the wifi action. The test
 * WorkManager runs enqueued work synchronously, so results are checked right after enqueue.
 */
package com.dordevik.quicksettingspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.quicksettings.util.NotificationPanel;
import app.quicksettings.util.PostedPanel;
import app.quicksettings.util.SystemToggles;
import com.dordevik.quicksettingspro.more.MoreSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The host's part: on a device WorkManager's start-up provider does this.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
    }

    private static boolean showsWallpaper(MainActivity activity) {
        // Reads windowShowWallpaper from the activity's theme, defaulting to false when the
        // attribute is absent.
        TypedArray attributes = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowShowWallpaper});
        boolean showsWallpaper = attributes.getBoolean(0, false);
        // A TypedArray must be recycled once read.
        attributes.recycle();
        return showsWallpaper;
    }

    @Test
    public void appliesTheSavedTheme() {
        assertTrue(showsWallpaper(Robolectric.buildActivity(MainActivity.class).setup().get()));
        SystemToggles.saveInt(app, "selectedTheme", R.style.defaultTheme);
        // Saving defaultTheme switches the next launch to a theme that does not show the
        // wallpaper.
        assertFalse(showsWallpaper(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void firstLaunchRunsTheWorkerOnceWhichShowsThePanel() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();

        // get() waits on the returned future, which is why the test declares Exception.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("broadcastReceiverWorker").get();
        // Two launches still leave one entry under the unique name, so the second launch added no
        // second run.
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState());
        assertTrue(new NotificationPanel(app).isNotificationShowing());
        assertNotNull(PostedPanel.get());
        assertFalse(SystemToggles.getSavedBoolean(app, "isQuicksettingsProFirstLaunch", true));
        assertEquals("notificationPanel", PostedPanel.notificationManager().getNotificationChannel("notificationPanel").getId());
    }

    @Test
    public void laterWorkerRunsKeepOneReceiver() {
        // The process-wide receiver may still stand from an earlier test's application.
        ReflectionHelpers.setStaticField(BroadcastReceiverWorker.class, "receiver", null);
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(BroadcastReceiverWorker.class));
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(BroadcastReceiverWorker.class));
        // Two runs, one receiver: the second run did not register again.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("com.dordevik.quicksettingspro.wifi")).size());
    }

    @Test
    public void serviceAfterTheWorkerKeepsOneReceiverBelowAndroid12() throws Exception {
        // The same reset as above, so this test starts with no receiver left from earlier tests.
        ReflectionHelpers.setStaticField(BroadcastReceiverWorker.class, "receiver", null);
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(BroadcastReceiverWorker.class));
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        int sdk = Build.VERSION.SDK_INT;
        // 30 is Android 11, below 12; here the service starts after the worker has already
        // registered its receiver.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            Robolectric.buildService(BroadcastReceiverService.class).create().startCommand(0, 1);
            // setPackage makes the broadcast explicit to this app, so it reaches the app's own
            // receiver.
            app.sendBroadcast(new Intent("com.dordevik.quicksettingspro.wifi").setPackage(app.getPackageName()));
            ShadowLooper.idleMainLooper();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Wi-Fi started on, so one receiver toggles it to off; two receivers would have toggled it
        // twice, back to on.
        assertFalse(wifiManager.isWifiEnabled());
    }

    @Test
    public void moreSettingsRowOpensMoreSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rl_main_more_settings).performClick();
        // Only the class of the started intent's component is compared.
        assertEquals(MoreSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
