/*
 * Drives the panel through real managers and reads the result back from PostedPanel's icons. Wifi,
 * flashlight and ringer state are checked on the managers, while airplane mode, mobile data and
 * the more button are checked by the activity they start. System broadcasts for airplane mode and
 * ringer changes are also shown to redraw the panel, unless the panel has been cancelled. Each
 * test starts from a freshly registered receiver and a started service.
 */
package com.dordevik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.quicksettings.util.NotificationPanel;
import app.quicksettings.util.PostedPanel;
import app.quicksettings.util.SystemToggles;
import com.dordevik.quicksettingspro.BroadcastReceiverService;
import com.dordevik.quicksettingspro.BroadcastReceiverWorker;
import com.dordevik.quicksettingspro.MainActivity;
import com.dordevik.quicksettingspro.R;
import com.dordevik.quicksettingspro.transferactivity.NotificationAirplaneTransferActivity;
import com.dordevik.quicksettingspro.transferactivity.NotificationDataTransferActivity;
import com.dordevik.quicksettingspro.transferactivity.NotificationFlashlightTransferActivity;
import com.dordevik.quicksettingspro.transferactivity.NotificationMoreTransferActivity;
import com.dordevik.quicksettingspro.transferactivity.NotificationRingtoneTransferActivity;
import com.dordevik.quicksettingspro.transferactivity.NotificationWifiTransferActivity;

/**
 * Each panel button as its broadcast (the service registers the receiver) and as its transfer
 * activity; the posted panel follows.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationBroadCastReceiverTest {
    private Application app;
    private WifiManager wifiManager;
    private AudioManager audioManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // torchOn is static and outlives a test, so it is reset; the flashlight test relies on
        // starting from off.
        SystemToggles.torchOn = false;
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // The shadow camera manager lists no cameras until one is added, so camera "0" gives the
        // flashlight toggle a camera to address.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // The service registers the receiver and, on the first start, shows the panel. The
        // process-wide one may still stand from an earlier test's application.
        ReflectionHelpers.setStaticField(BroadcastReceiverWorker.class, "receiver", null);
        // Flags 0 and start id 1 make this a plain first start.
        Robolectric.buildService(BroadcastReceiverService.class).create().startCommand(0, 1);
    }

    private void broadcast(String action) {
        // setPackage limits delivery to this app's package, where the service registered the
        // receiver.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        // Robolectric queues broadcast delivery on the main looper, so idling it runs the receiver
        // before this method returns.
        ShadowLooper.idleMainLooper();
    }

    /** Runs a transfer activity as the panel starts it; true when it closed once it had the focus. */
    private boolean transfer(Class<? extends Activity> activityClass) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass).setup();
        // setup stops at resume without giving the window focus, so focus is delivered explicitly,
        // which is the point where a transfer activity acts and closes.
        controller.windowFocusChanged(true);
        return controller.get().isFinishing();
    }

    private String nextStartedAction() {
        // Takes the oldest recorded start off the queue, so calls made in a row pair with the
        // starts made in a row.
        return shadowOf(app).getNextStartedActivity().getAction();
    }

    @Test
    public void wifiAndFlashlightSwitchAndThePanelFollows() {
        // Wifi starts on, so the broadcast turns it off and the transfer activity turns it back
        // on, which shows that each path toggles rather than sets.
        wifiManager.setWifiEnabled(true);
        broadcast(NotificationBroadCastReceiver.ACTION_WIFI);
        assertFalse(wifiManager.isWifiEnabled());
        assertEquals(R.mipmap.ic_notify_wifi_disabled, PostedPanel.get().icon(R.id.iv_notification_wifi));
        assertTrue(transfer(NotificationWifiTransferActivity.class));
        assertTrue(wifiManager.isWifiEnabled());
        assertEquals(R.mipmap.ic_notify_wifi_enabled, PostedPanel.get().icon(R.id.iv_notification_wifi));

        broadcast(NotificationBroadCastReceiver.ACTION_FLASHLIGHT);
        // setUp left the torch off, so the broadcast turns it on and the transfer activity turns
        // it off again.
        assertTrue(SystemToggles.torchOn);
        assertEquals(R.mipmap.ic_notify_flashlight_enabled, PostedPanel.get().icon(R.id.iv_notification_flashlight));
        assertTrue(transfer(NotificationFlashlightTransferActivity.class));
        assertFalse(SystemToggles.torchOn);
        assertEquals(R.mipmap.ic_notify_flashlight_disabled, PostedPanel.get().icon(R.id.iv_notification_flashlight));
    }

    @Test
    public void airplaneAndDataOpenTheirSettingsAndASystemBroadcastRefreshesThePanel() {
        ResolveInfo airplaneSettings = new ResolveInfo();
        airplaneSettings.activityInfo = new ActivityInfo();
        airplaneSettings.activityInfo.packageName = "com.android.settings";
        airplaneSettings.activityInfo.name = "AirplaneModeSettings";
        // Registers an activity for the airplane settings action, so that action resolves to an
        // activity in the test's package manager.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.settings.AIRPLANE_MODE_SETTINGS"), airplaneSettings);

        broadcast(NotificationBroadCastReceiver.ACTION_AIRPLANE_MODE);
        assertEquals("android.settings.AIRPLANE_MODE_SETTINGS", nextStartedAction());
        assertTrue(transfer(NotificationAirplaneTransferActivity.class));
        // The broadcast's start was already taken off the queue, so this one is the transfer
        // activity's own start of the same settings action.
        assertEquals("android.settings.AIRPLANE_MODE_SETTINGS", nextStartedAction());

        broadcast(NotificationBroadCastReceiver.ACTION_DATA);
        // Mobile data opens the system internet connectivity panel by both paths.
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, nextStartedAction());
        assertTrue(transfer(NotificationDataTransferActivity.class));
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, nextStartedAction());

        // The user turns airplane mode on in settings; the system's broadcast refreshes the panel.
        assertEquals(R.mipmap.ic_notify_airplane_mode_disabled, PostedPanel.get().icon(R.id.iv_notification_airplane_mode));
        // The setting is written before the system broadcast, so the refresh it triggers sees
        // airplane mode on.
        Settings.System.putInt(app.getContentResolver(), "airplane_mode_on", 1);
        broadcast("android.intent.action.AIRPLANE_MODE");
        assertEquals(R.mipmap.ic_notify_airplane_mode_enabled, PostedPanel.get().icon(R.id.iv_notification_airplane_mode));

        // A panel that is turned off stays off.
        new NotificationPanel(app).cancelNotification();
        broadcast("android.intent.action.AIRPLANE_MODE");
        // Cancelling the panel clears PostedPanel, and the later system broadcast must not post it
        // again.
        assertEquals(null, PostedPanel.get());
    }

    @Test
    public void ringtoneRunsOnItsActivityWhichWaitsForTheAccessDialog() {
        broadcast(NotificationBroadCastReceiver.ACTION_RINGTONE);
        // The ringer button does not act inside the receiver. It starts the ringtone transfer
        // activity, and that intent is kept to launch the activity below.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationRingtoneTransferActivity.class.getName(), started.getComponent().getClassName());

        // Without do-not-disturb access the dialog asks for it; the screen stays until it is answered.
        ActivityController<NotificationRingtoneTransferActivity> controller =
                Robolectric.buildActivity(NotificationRingtoneTransferActivity.class, started).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(controller.get().isFinishing());
        // The activity finishes only once its window regains focus after the dialog is dismissed.
        ShadowDialog.getLatestDialog().dismiss();
        controller.windowFocusChanged(true);
        assertTrue(controller.get().isFinishing());

        // With access the ringer moves from normal (vibrating) to vibrate, and the panel follows.
        shadowOf(PostedPanel.notificationManager()).setNotificationPolicyAccessGranted(true);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Settings.System.putInt(app.getContentResolver(), "vibrate_when_ringing", 1);
        // The system's ringer broadcast refreshes the panel, so its icon matches the seeded
        // normal-and-vibrating state before the toggle.
        broadcast("android.media.RINGER_MODE_CHANGED");
        assertEquals(R.mipmap.ic_notify_ringtone_enabled, PostedPanel.get().icon(R.id.iv_notification_ringtone));
        // With access granted no dialog is shown, so the activity changes the ringer and closes on
        // focus.
        assertTrue(transfer(NotificationRingtoneTransferActivity.class));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.getRingerMode());
        assertEquals(R.mipmap.ic_notify_ringtone_disabled, PostedPanel.get().icon(R.id.iv_notification_ringtone));
    }

    @Test
    public void moreOpensTheApp() {
        broadcast(NotificationBroadCastReceiver.ACTION_MORE);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(transfer(NotificationMoreTransferActivity.class));
        // The broadcast and the transfer activity each start MainActivity, read here as two
        // separate starts from the queue.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
