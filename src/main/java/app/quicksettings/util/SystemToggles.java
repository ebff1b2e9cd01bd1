/*
 * Static helpers read and change device settings for a quick-settings app: flashlight, screen
 * brightness, Wi-Fi and hotspot, Bluetooth, mobile data, airplane mode, auto-rotate, ringer and
 * vibration, plus a small SharedPreferences key-value store. Most methods branch on
 * getSdkVersion(). Where the app may not change a setting directly, or lacks write-settings or Do
 * Not Disturb access, they open a system screen or a permission prompt instead. Flashlight state
 * lives in static fields shared by turnOnFlashlight and turnOffFlashlight, so a turn-off only
 * works on what a turn-on in the same process left behind. Most failures are caught and printed or
 * ignored, so callers get no error signal.
 */
package app.quicksettings.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.dordevik.quicksettingspro.R;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Only static members are declared, so the flashlight fields below are shared process-wide by
 * every caller.
 */
@SuppressWarnings("deprecation")
public abstract class SystemToggles {
    /**
     * Kept by turnOnFlashlight on API 23 and up, so turnOffFlashlight can reach the same manager;
     * while it is null, turnOffFlashlight returns without touching the torch.
     */
    private static CameraManager cameraManager;
    /**
     * Stays open between turnOnFlashlight and turnOffFlashlight on the legacy path;
     * turnOffFlashlight releases it and sets it back to null.
     */
    private static Camera flashCamera;
    /**
     * Replaced on each turnOnFlashlight call on the middle API path; turnOffFlashlight calls
     * setOff on the last one stored.
     */
    private static TorchController torchController;
    /**
     * Records the last successful change made through this class, not a reading from the hardware;
     * a swallowed exception leaves it unchanged.
     */
    public static boolean torchOn;

    /**
     * Assumes the wifi service is present; a null manager would throw NullPointerException here.
     */
    public static boolean isWifiEnabled(Context context) {
        return ((WifiManager) context.getSystemService("wifi")).isWifiEnabled();
    }

    /**
     * Chooses one of three torch paths: API 23 and up uses CameraManager, below 21 or for the
     * manufacturer string checked here it uses the old Camera API, and otherwise it uses
     * TorchController.
     */
    public static void turnOnFlashlight(Context context) {
        if (getSdkVersion() >= 23) {
            try {
                cameraManager = (CameraManager) context.getSystemService("camera");

                // Camera id "0" is hard-coded; if setTorchMode throws, the exception is swallowed
                // and torchOn keeps its old value.
                cameraManager.setTorchMode("0", true);
                torchOn = true;
            } catch (Exception e) {
            }
        } else if (getSdkVersion() < 21 || "samsung".equals(Build.MANUFACTURER)) {
            // A camera left open by an earlier call is released first, because the same device is
            // opened again just below.
            if (flashCamera != null) {
                flashCamera.release();
                flashCamera = null;
            }

            try {
                flashCamera = Camera.open();
                Camera.Parameters parameters = flashCamera.getParameters();
                parameters.setFlashMode("torch");
                flashCamera.setParameters(parameters);
                if (getSdkVersion() >= 14) {
                    // The preview runs on a throwaway SurfaceTexture, and flashCamera stays open
                    // so the torch stays lit until turnOffFlashlight stops and releases it.
                    flashCamera.setPreviewTexture(new SurfaceTexture(0));
                    flashCamera.startPreview();
                }

                torchOn = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A new TorchController is stored on each call so turnOffFlashlight can call setOff on
            // it.
            torchController = new TorchController(context);
            torchController.setOn(true);
            torchOn = true;
        }
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // All saved values share the private file "dordevik_sf", and every type uses the same
        // key space. Reading a key with a getter of another type throws ClassCastException.
        // apply() writes in the background, but readers in this process see the new value at once.
        SharedPreferences.Editor edit = context.getSharedPreferences("dordevik_sf", Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * Writes to the same preferences file and key space as saveBoolean; read the value back with
     * getSavedInt.
     */
    public static void saveInt(Context context, String key, int value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("dordevik_sf", Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.apply();
    }

    /**
     * Pairs with getSavedLong; the same file and key-space rules as saveBoolean apply.
     */
    public static void saveLong(Context context, String key, long value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("dordevik_sf", Context.MODE_PRIVATE).edit();
        edit.putLong(key, value);
        edit.apply();
    }

    /**
     * Writes the system brightness. Below API 28 level is stored as given. On 28 to 30 it is
     * treated as a 0..1023 slider position and mapped into 0..255, and from 31 into 0..158.
     * getScreenBrightness reverses the same mapping, so the ranges must be kept in step.
     */
    public static void setScreenBrightness(Activity activity, int level) {
        ContentResolver contentResolver = activity.getContentResolver();
        Uri brightnessUri = Settings.System.getUriFor("screen_brightness");
        if (getSdkVersion() < 28) {
            Settings.System.putInt(contentResolver, "screen_brightness", level);
        } else if (getSdkVersion() < 31) {
            Settings.System.putInt(contentResolver, "screen_brightness", toSettingsBrightness(level, 0, 255));
        } else {
            Settings.System.putInt(contentResolver, "screen_brightness", toSettingsBrightness(level, 0, 158));
        }

        // Notifies observers of the brightness URI once the write is done, so listeners see the
        // new value.
        contentResolver.notifyChange(brightnessUri, null);
    }

    public static void setAirplaneMode(Context context, boolean enabled) {
        if (getSdkVersion() >= 17) {
            try {
                // From API 17 apps cannot write the airplane-mode setting, so a settings screen is
                // opened and the enabled argument is ignored.
                Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
                // NEW_TASK is needed because the context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The general settings screen replaces the airplane-mode screen when nothing
                // resolves the airplane intent or when isLenovoK900 matches. If neither screen
                // resolves, nothing is opened.
                if (intent.resolveActivity(context.getPackageManager()) == null || isLenovoK900()) {
                    Intent settingsIntent = new Intent("android.settings.SETTINGS");
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (settingsIntent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(settingsIntent);
                    }
                } else {
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Below API 17 the setting is written as 1 or 0, then the AIRPLANE_MODE broadcast
                // with a "state" extra tells the rest of the system about the change.
                Settings.System.putInt(context.getContentResolver(), "airplane_mode_on", enabled ? 1 : 0);
                Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
                intent.putExtra("state", enabled);
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes only this activity's window, not the system setting. The factor scales 0..255 to
     * 0..1, so level 255 gives about 1.0 and level 128 about 0.502; levels above 255 give values
     * above 1.0.
     */
    public static void setWindowBrightness(Activity activity, int level) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = level * 0.003921569f;
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * Does nothing when the activity or Build.MANUFACTURER is null. Auto mode is turned to manual
     * before writing, so the written value is the one in use. When the manufacturer contains the
     * checked name, the window brightness is also set, so the change shows at once in this
     * activity. disableAutoBrightness may only open the permission screen, yet the writes after it
     * still run.
     */
    public static void setBrightness(Activity activity, int level) {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null && activity != null) {
            if (!manufacturer.contains("Sony")) {
                if (!isAutoBrightnessOn(activity)) {
                    setScreenBrightness(activity, level);
                } else {
                    disableAutoBrightness(activity);
                    setScreenBrightness(activity, level);
                }
            } else if (!isAutoBrightnessOn(activity)) {
                setWindowBrightness(activity, level);
                setScreenBrightness(activity, level);
            } else {
                disableAutoBrightness(activity);
                setWindowBrightness(activity, level);
                setScreenBrightness(activity, level);
            }
        }
    }

    /**
     * Calls the hidden setWifiApEnabled through reflection with a null configuration and false;
     * when the method is missing or fails, the stack trace is printed and nothing else happens.
     */
    public static void disableWifiHotspot(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        try {
            wifiManager.getClass().getMethod("setWifiApEnabled", new Class[]{WifiConfiguration.class, Boolean.TYPE}).invoke(wifiManager, new Object[]{null, Boolean.valueOf(false)});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wi-Fi is switched off before the hotspot is started, the mirror of toggleWifi, which stops
     * the hotspot before it turns Wi-Fi on.
     */
    public static void enableWifiHotspot(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (isWifiEnabled(context)) {
            wifiManager.setWifiEnabled(false);
        }
        try {
            wifiManager.getClass().getMethod("setWifiApEnabled", new Class[]{WifiConfiguration.class, Boolean.TYPE}).invoke(wifiManager, new Object[]{null, Boolean.valueOf(true)});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without write-settings permission it only opens this app's permission page and changes
     * nothing, so the caller has to try again after the grant.
     */
    public static void enableAutoBrightness(Activity activity) {
        if (!Settings.System.canWrite(activity)) {
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        } else {
            ContentResolver contentResolver = activity.getContentResolver();
            Settings.System.putInt(contentResolver, "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }
    }

    /**
     * Same permission handling as enableAutoBrightness; with permission it sets the mode to
     * manual.
     */
    public static void disableAutoBrightness(Activity activity) {
        if (!Settings.System.canWrite(activity)) {
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        } else {
            ContentResolver contentResolver = activity.getContentResolver();
            Settings.System.putInt(contentResolver, "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
    }

    /**
     * Reads the current state and writes its opposite: when auto-rotate is on it writes 0,
     * otherwise 1. A missing setting reads as off, so the first toggle writes 1.
     */
    public static void toggleAutoRotate(Context context) {
        if (!Settings.System.canWrite(context)) {
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        } else {
            boolean isAutoRotateOn = isAutoRotateOn(context);
            ContentResolver contentResolver = context.getContentResolver();
            int i = 0;
            if (!isAutoRotateOn) {
                i = 1;
            }

            Settings.System.putInt(contentResolver, "accelerometer_rotation", i);
        }
    }

    /**
     * Does nothing when there is no adapter. Below API 31 it calls enable or disable directly. On
     * 31 and 32 it does so only with the Bluetooth connect permission. From 33 it sends the system
     * enable or disable request for the user to confirm. Without the permission on 31 and up,
     * nothing happens.
     */
    public static void toggleBluetooth(Context context) {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter != null) {
            // Fetches the default adapter again to read the current state; the toggle goes the
            // other way.
            if (isBluetoothEnabled()) {
                if (getSdkVersion() < 31) {
                    defaultAdapter.disable();
                } else if (PermissionHelper.hasBluetoothConnectPermission()) {
                    if (getSdkVersion() < 33) {
                        defaultAdapter.disable();
                    } else {
                        Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_DISABLE");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                }
            } else if (getSdkVersion() < 31) {
                defaultAdapter.enable();
            } else if (PermissionHelper.hasBluetoothConnectPermission()) {
                if (getSdkVersion() >= 33) {
                    Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                } else {
                    defaultAdapter.enable();
                }
            }
        }
    }

    public static void toggleMobileData(Context context) {
        // From API 29 the internet-connectivity panel opens. From 21 to 28 the data-usage activity
        // opens by explicit component, and its action is set to VIEW after the component. Below 21
        // the hidden setMobileDataEnabled is called through reflection to flip the state reported
        // by isMobileDataEnabled.
        if (getSdkVersion() >= 21) {
            Intent intent;
            if (Build.VERSION.SDK_INT >= 29) {
                intent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
            } else {
                intent = new Intent("/");
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                intent.setAction("android.intent.action.VIEW");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            Class<?> connectivityManagerClass = connectivityManager.getClass();
            try {
                Class<?>[] argumentTypes = new Class[]{Boolean.TYPE};
                Method mobileDataEnabled = connectivityManagerClass.getMethod("setMobileDataEnabled", argumentTypes);
                if (isMobileDataEnabled(context)) {
                    mobileDataEnabled.invoke(connectivityManager, false);
                } else {
                    mobileDataEnabled.invoke(connectivityManager, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs Do Not Disturb policy access to change the ringer mode. Without it, the method either
     * shows a dialog that leads to the access screen or, for the listed language codes, opens that
     * screen at once, and then returns without changing anything.
     */
    public static void setRingerVibrate(Context context) {
        if (!((NotificationManager) context.getSystemService("notification")).isNotificationPolicyAccessGranted()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogThem);
            builder.setMessage(context.getResources().getText(R.string.inquire_for_do_not_disturb_access));
            builder.setPositiveButton(context.getResources().getText(R.string.allow_access), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
            });
            builder.setNegativeButton(context.getResources().getText(R.string.deny_access), new DialogInterface.OnClickListener() {
                // Left empty; the button only closes the dialog.
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            // For these language codes no dialog is shown and the access screen opens directly.
            String language = Locale.getDefault().getLanguage();
            if ("ja".equalsIgnoreCase(language) || "ar".equalsIgnoreCase(language) || "hi".equalsIgnoreCase(language) || "ko".equalsIgnoreCase(language) || "ru".equalsIgnoreCase(language) || "th".equalsIgnoreCase(language)) {
                Intent intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            } else {
                AlertDialog dialog = builder.create();
                dialog.show();
                // getButton is called after show(), because before the dialog is shown it has no
                // buttons to return.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.inquire_for_access_dialog_button_color));
            }
        } else {
            AudioManager audioManager = (AudioManager) context.getSystemService("audio");
            // The cycle is: normal with vibration goes to vibrate mode, normal without vibration
            // goes to silent, and any other mode returns to normal.
            if (isRingerNormal(context)) {
                if (isVibrateOn(context)) {
                    // The 300 ms vibration is feedback that vibrate mode is now on; below API 16
                    // the old ringer vibrate setting is also turned on.
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    ((Vibrator) context.getSystemService("vibrator")).vibrate(300);
                    if (getSdkVersion() < 16) {
                        audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
                    }
                } else {
                    // Silent mode is set twice, 50 ms apart, on a new thread, so the caller does
                    // not wait out the sleep.
                    new Thread() {
                        public void run() {
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                            try {
                                sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        }
                    }.start();
                    if (getSdkVersion() < 16) {
                        audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
                    }
                }
            } else {
                // isVibrateOn is read after the mode is set to normal, so it returns the
                // vibrate-when-ringing preference rather than true just because the old mode was
                // vibrate.
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                if (isVibrateOn(context)) {
                    if (getSdkVersion() < 16) {
                        audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
                    }
                } else if (getSdkVersion() < 16) {
                    audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
                }
            }
        }
    }

    /**
     * Flips vibrate-when-ringing and then moves the ringer to match. If vibrate is on it is turned
     * off, and a vibrate or silent ringer goes to silent. If vibrate is off it is turned on, and a
     * silent ringer goes to vibrate. Write-settings permission is checked first; ringer changes
     * also need Do Not Disturb access, asked for as in setRingerVibrate.
     */
    public static void toggleVibrate(Context context) {
        final AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        if (audioManager != null) {
            if (!Settings.System.canWrite(context)) {
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            } else if (isVibrateOn(context)) {
                if (getSdkVersion() >= 16) {
                    try {
                        // From API 16 the preference is the vibrate_when_ringing setting; below
                        // that the old AudioManager setting is used.
                        Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
                }

                // Only a ringer that is not normal needs a mode change; in normal mode the written
                // preference is all that changes.
                if (!isRingerNormal(context)) {
                    if (!((NotificationManager) context.getSystemService("notification")).isNotificationPolicyAccessGranted()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogThem);
                        builder.setMessage(context.getResources().getText(R.string.inquire_for_do_not_disturb_access));
                        builder.setPositiveButton(context.getResources().getText(R.string.allow_access), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException ignored) {
                                }
                            }
                        });
                        builder.setNegativeButton(context.getResources().getText(R.string.deny_access), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });

                        String language = Locale.getDefault().getLanguage();
                        if ("ja".equalsIgnoreCase(language) || "ar".equalsIgnoreCase(language) || "hi".equalsIgnoreCase(language) || "ko".equalsIgnoreCase(language) || "ru".equalsIgnoreCase(language) || "th".equalsIgnoreCase(language)) {
                            Intent intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException ignored) {
                            }
                        } else {
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.inquire_for_access_dialog_button_color));
                        }
                    } else {
                        // Uses the same two-step silent switch as setRingerVibrate, off the
                        // calling thread.
                        new Thread() {
                            public void run() {
                                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                                try {
                                    sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                            }
                        }.start();
                    }
                }
            } else {
                if (getSdkVersion() >= 16) {
                    try {
                        Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
                }

                ((Vibrator) context.getSystemService("vibrator")).vibrate(300);
                // In this branch isVibrateOn was false, so a ringer that is not normal is silent,
                // and it is moved to vibrate.
                if (!isRingerNormal(context)) {
                    if (!((NotificationManager) context.getSystemService("notification")).isNotificationPolicyAccessGranted()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogThem);
                        builder.setMessage(context.getResources().getText(R.string.inquire_for_do_not_disturb_access));
                        builder.setPositiveButton(context.getResources().getText(R.string.allow_access), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException ignored) {
                                }
                            }
                        });
                        builder.setNegativeButton(context.getResources().getText(R.string.deny_access), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });

                        String language = Locale.getDefault().getLanguage();
                        if ("ja".equalsIgnoreCase(language) || "ar".equalsIgnoreCase(language) || "hi".equalsIgnoreCase(language) || "ko".equalsIgnoreCase(language) || "ru".equalsIgnoreCase(language) || "th".equalsIgnoreCase(language)) {
                            Intent intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException ignored) {
                            }
                        } else {
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.inquire_for_access_dialog_button_color));
                        }
                    } else {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    }
                }
            }
        }
    }

    /**
     * If Wi-Fi is on it is turned off and the method returns. Otherwise a running hotspot is
     * stopped before Wi-Fi is enabled; states 12 and 13 from getWifiApState count as running.
     */
    public static void toggleWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (isWifiEnabled(context)) {
            wifiManager.setWifiEnabled(false);
            return;
        }
        if (isWifiApEnabled(context)) {
            disableWifiHotspot(context);
        }
        wifiManager.setWifiEnabled(true);
    }

    /**
     * Undoes whichever path turnOnFlashlight took, using the same version and manufacturer checks.
     * On API 23 and up it returns early, leaving torchOn as it was, when no manager was stored; an
     * exception from setTorchMode is ignored and torchOn still becomes false.
     */
    public static void turnOffFlashlight(Context context) {
        if (getSdkVersion() >= 23) {
            try {
                if (cameraManager != null) {
                    cameraManager.setTorchMode("0", false);
                } else {
                    return;
                }
            } catch (Exception ignored) {
            }
            torchOn = false;
        } else if (getSdkVersion() < 21 || "samsung".equals(Build.MANUFACTURER)) {
            try {
                // When no camera is held, one is opened just to set the flash mode to off, then
                // released. Any failure leaves torchOn true.
                if (flashCamera == null) {
                    flashCamera = Camera.open();
                }

                Camera.Parameters parameters = flashCamera.getParameters();
                parameters.setFlashMode("off");
                flashCamera.setParameters(parameters);
                flashCamera.stopPreview();
                flashCamera.release();
                flashCamera = null;
                torchOn = false;
            } catch (Exception ignored) {
            }
        } else if (torchController != null) {
            torchController.setOff();
            torchOn = false;
        }
    }

    // Maps a 0..1023 slider position onto the system brightness range through a square/exponential curve.
    public static int toSettingsBrightness(int position, int min, int max) {
        // Positions whose normalized value is at most 0.5 take the square branch and the rest the
        // exponential branch; the curve value is divided by 12 and then interpolated between min
        // and max, with the result rounded to an int.
        float normalized = BrightnessCurve.norm(0.0f, 1023.0f, position);
        return Math.round(BrightnessCurve.lerp(min, max, (normalized <= 0.5f ? BrightnessCurve.square(normalized / 0.5f) : BrightnessCurve.exp((normalized - 0.5599107f) / 0.17883277f) + 0.28466892f) / 12.0f));
    }

    // Inverse of toSettingsBrightness: maps a system brightness value back to a 0..1023 slider position.
    public static int fromSettingsBrightness(int brightness, int min, int max) {
        float scaled = BrightnessCurve.norm(min, max, brightness) * 12.0f;
        // The split at scaled = 1.0 matches the forward curve's change of branch at the slider
        // midpoint, so each half is undone by its own inverse.
        return Math.round(BrightnessCurve.lerp(0.0f, 1023.0f, scaled <= 1.0f ? BrightnessCurve.sqrt(scaled) * 0.5f : BrightnessCurve.log(scaled - 0.28466892f) * 0.17883277f + 0.5599107f));
    }

    /**
     * A missing setting reads as 0, so the result is false.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1;
    }

    /**
     * Returns defaultValue when the key is absent; reads the file saveBoolean writes.
     */
    public static boolean getSavedBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences("dordevik_sf", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * Returns defaultValue when the key is absent; pairs with saveInt.
     */
    public static int getSavedInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences("dordevik_sf", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /**
     * Returns the same language code that setRingerVibrate and toggleVibrate compare against their
     * list.
     */
    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns defaultValue when the key is absent; pairs with saveLong.
     */
    public static long getSavedLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences("dordevik_sf", Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    /**
     * Returns the raw setting below API 28, and from 28 a 0..1023 position through
     * fromSettingsBrightness with the same bounds setScreenBrightness uses for that API level. A
     * missing setting gives 0.
     */
    public static int getScreenBrightness(Context context) {
        int brightness;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            brightness = Settings.System.getInt(contentResolver, "screen_brightness");
            if (getSdkVersion() < 28) {
                return brightness;
            }
            if (getSdkVersion() < 31) {
                return fromSettingsBrightness(brightness, 0, 255);
            }
            return fromSettingsBrightness(brightness, 0, 158);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Every version branch in this class goes through this method, except toggleMobileData's inner
     * check, which reads SDK_INT directly.
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Falls back to the app's wifi string for null, empty or placeholder values. A quoted name
     * loses its first and last characters, so "Home" in quotes becomes Home. The placeholders
     * "unknown ssid" (quoted or bare), "<unknown ssid>" and "0x" all map to the fallback.
     */
    public static String getWifiSsid(Context context) {
        String ssid = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getSSID();
        if (ssid != null && !TextUtils.isEmpty(ssid)) {
            if (ssid.startsWith("\"")) {
                String unquoted = ssid.substring(1, ssid.length() - 1);
                return "unknown ssid".equals(unquoted) ? context.getResources().getString(R.string.wifi) : unquoted;
            } else if ("unknown ssid".equals(ssid)) {
                return context.getResources().getString(R.string.wifi);
            } else {
                if ("<unknown ssid>".equals(ssid)) {
                    return context.getResources().getString(R.string.wifi);
                }
                if ("0x".equals(ssid)) {
                    return context.getResources().getString(R.string.wifi);
                }
                return ssid.isEmpty() ? context.getResources().getString(R.string.wifi) : ssid;
            }
        } else {
            return context.getResources().getString(R.string.wifi);
        }
    }

    // Returns 14 when the hotspot state can't be read.
    public static int getWifiApState(Context context) {
        // Calls the hidden getWifiApState through reflection. A null manager, a missing method,
        // any exception or a result that is not an Integer all give the fallback value.
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            return 14;
        }
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            Object state = method.invoke(wifiManager);
            if (state instanceof Integer) {
                return (Integer) state;
            }
            return 14;
        } catch (Exception unused) {
            return 14;
        }
    }

    /**
     * Opens the location settings screen only when some activity resolves the intent; otherwise it
     * does nothing.
     */
    public static void openLocationSettings(Context context) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * A missing brightness-mode setting counts as manual, so the result is false.
     */
    public static boolean isAutoBrightnessOn(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode") == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only the value 1 counts as on; a missing setting is treated as 0.
     */
    public static boolean isAutoRotateOn(Context context) {
        int i;
        try {
            i = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            i = 0;
        }

        return i == 1;
    }

    /**
     * A device with no Bluetooth adapter reports false.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        return defaultAdapter != null && defaultAdapter.isEnabled();
    }

    /**
     * Scans every system feature for the camera-flash name and returns true on the first match,
     * false when none matches.
     */
    public static boolean hasFlashFeature(Context context) {
        for (FeatureInfo featureInfo : context.getPackageManager().getSystemAvailableFeatures()) {
            if ("android.hardware.camera.flash".equals(featureInfo.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null location manager or any exception from the provider query gives false.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService("location");

        if (locationManager != null) {
            try {
                return locationManager.isProviderEnabled("gps");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * True only when brand, model, manufacturer and product all equal the exact strings below;
     * setAirplaneMode uses it to skip the airplane-mode screen.
     */
    public static boolean isLenovoK900() {
        try {
            return "Lenovo".equals(Build.BRAND) && "Lenovo K900".equals(Build.MODEL) && "LENOVO".equals(Build.MANUFACTURER) && "K900".equals(Build.PRODUCT);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when any of the three system properties below has a value; SystemPropertyReader is
     * asked with a null default, and an IOException from it gives false.
     */
    public static boolean isMiui() {
        try {
            SystemPropertyReader instance = SystemPropertyReader.getInstance();
            if (instance.get("ro.miui.ui.version.code", null) != null || instance.get("ro.miui.ui.version.name", null) != null) {
                return true;
            }
            return instance.get("ro.miui.internal.storage", null) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Calls the hidden getMobileDataEnabled through reflection. Boolean.TRUE.equals turns a null
     * or non-Boolean result into false, and any exception also gives false.
     */
    public static boolean isMobileDataEnabled(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        Class<?> connectivityManagerClass = connectivityManager.getClass();

        try {
            Class<?>[] argumentTypes = new Class[0];
            Method mobileDataEnabled = connectivityManagerClass.getMethod("getMobileDataEnabled", argumentTypes);
            Object[] argumentValues = new Object[0];
            return Boolean.TRUE.equals(mobileDataEnabled.invoke(connectivityManager, argumentValues));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only when there is an active network and it reports itself available; no active network
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    /**
     * Vibrate and silent modes both count as not normal.
     */
    public static boolean isRingerNormal(Context context) {
        return ((AudioManager) context.getSystemService("audio")).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Vibrate mode always gives true and silent mode false. In normal mode the answer comes from
     * vibrate_when_ringing on API 16 and up, where a missing setting counts as off, or from the
     * old AudioManager ringer setting below 16.
     */
    public static boolean isVibrateOn(Context context) {
        int i;
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            return true;
        }
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            return false;
        }

        if (getSdkVersion() >= 16) {
            try {
                i = Settings.System.getInt(context.getContentResolver(), "vibrate_when_ringing");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                i = 0;
            }

            return i == 1;
        }
        return audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON;
    }

    /**
     * Only states 12 and 13 count as enabled, so the 14 that getWifiApState returns on failure
     * counts as off.
     */
    public static boolean isWifiApEnabled(Context context) {
        int wifiApState = getWifiApState(context);
        return 12 == wifiApState || 13 == wifiApState;
    }

    public static boolean isWifiNetworkAvailable(Context context) {
        if (context != null) {
            // A null context or missing network info gives false.
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

}
