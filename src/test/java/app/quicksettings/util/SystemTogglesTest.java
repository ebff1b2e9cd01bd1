/*
 * Tests the static SystemToggles helpers against Robolectric shadows of the settings provider,
 * camera, Wi-Fi, audio and notification services. Brightness is round-tripped through slider
 * positions. The torch goes through CameraManager and the static torchOn flag, and a Camera shadow
 * that throws, together with a forced SDK and manufacturer, drives the older camera path. Ringer
 * changes depend on do-not-disturb policy access and on "vibrate_when_ringing". Tests that
 * overwrite Build.VERSION.SDK_INT restore it in finally, because the field is static and later
 * tests would see the forced value.
 */
package app.quicksettings.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SystemTogglesTest {
    private Application app;
    private AudioManager audioManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    @Test
    public void brightnessReadsBackAtTheSliderPositionThatWroteIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One position on each branch of the curve.
        for (int position : new int[]{0, 282, 799, 1023}) {
            SystemToggles.setScreenBrightness(activity, position);
            assertEquals(position, SystemToggles.getScreenBrightness(activity));
        }
        // The last write, position 1023, leaves 158 in screen_brightness, so the stored setting is
        // a mapped value and not the slider position itself.
        assertEquals(158, Settings.System.getInt(app.getContentResolver(), "screen_brightness", -1));
    }

    @Test
    public void torchTurnsOnAndOffThroughTheCameraService() {
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Registers camera "0" so the torch calls have a camera to act on, and getTorchMode("0")
        // reads back what they set.
        shadowOf(cameraManager).addCamera("0", characteristics);

        SystemToggles.turnOnFlashlight(app);
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        assertTrue(SystemToggles.torchOn);

        SystemToggles.turnOffFlashlight(app);
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertFalse(SystemToggles.torchOn);
    }

    /** Camera.open as a device answers it while another app holds the camera. */
    @Implements(Camera.class)
    public static class ShadowCameraInUse {
        /**
         * Applies only to the test whose Config names this shadow; the other tests keep
         * Robolectric's own Camera.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowCameraInUse.class)
    public void torchOffOnSamsungBelowAndroid6WhileAnotherAppHoldsTheCameraDoesNotThrow() {
        ShadowBuild.setManufacturer("samsung");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field, so ReflectionHelpers writes it directly; 22 puts the
        // code below Android 6.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            SystemToggles.turnOffFlashlight(app);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void toggleWifiFlipsWifi() {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Starting from a known "on" makes each toggle's expected result fixed: off, then on.
        wifiManager.setWifiEnabled(true);
        SystemToggles.toggleWifi(app);
        assertFalse(wifiManager.isWifiEnabled());
        SystemToggles.toggleWifi(app);
        assertTrue(wifiManager.isWifiEnabled());
    }

    @Test
    public void ringerWithoutDoNotDisturbAccessAsksForIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Policy access is not granted here, so the ringer must stay normal while the dialog asks
        // for access.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        SystemToggles.setRingerVibrate(activity);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK click is delivered through the main looper, and only then is the settings
        // activity started.
        ShadowLooper.idleMainLooper();
        assertEquals("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void ringerWithAccessCyclesNormalVibrateSilent() throws InterruptedException {
        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
        // With access granted the ringer can be changed directly, and no dialog may appear.
        shadowOf(notificationManager).setNotificationPolicyAccessGranted(true);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        // Normal with vibration goes to vibrate, and any other mode back to normal.
        Settings.System.putInt(app.getContentResolver(), "vibrate_when_ringing", 1);
        SystemToggles.setRingerVibrate(app);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.getRingerMode());
        SystemToggles.setRingerVibrate(app);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());

        // Normal without vibration goes to silent, on a thread of its own.
        Settings.System.putInt(app.getContentResolver(), "vibrate_when_ringing", 0);
        SystemToggles.setRingerVibrate(app);
        // The switch to silent lands on another thread, so this polls up to 100 times at 20 ms,
        // about two seconds, before asserting.
        for (int i = 0; i < 100 && audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT; i++) {
            Thread.sleep(20);
        }
        assertEquals(AudioManager.RINGER_MODE_SILENT, audioManager.getRingerMode());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void wifiSsidLosesItsQuotesAndUnknownGivesTheLabel() {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(wifiManager).setConnectionInfo(info);
        // A fresh WifiInfo reports "<unknown ssid>", which getWifiSsid turns into the "Wi-Fi"
        // label.
        assertEquals("<unknown ssid>", info.getSSID());
        assertEquals("Wi-Fi", SystemToggles.getWifiSsid(app));

        shadowOf(info).setSSID("Home"); // read back as "\"Home\""
        // The surrounding quotes are stripped, leaving "Home".
        assertEquals("Home", SystemToggles.getWifiSsid(app));
    }
}
