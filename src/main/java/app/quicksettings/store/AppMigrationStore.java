/*
 * Keeps values that must survive app updates in the "app_migration" preferences; every getter and
 * setter goes through get and put, which look that file up by name on each call. Each getter casts
 * the stored object to the type of its default, so a key has to be written with that same type or
 * the cast throws a ClassCastException.
 */
package app.quicksettings.store;

import android.content.SharedPreferences;

import app.quicksettings.util.PreferenceHelper;

/**
 * Values that outlive an app version: install time, version code, the first-request flags of the
 * permission prompts and whether the user rated the app.
 */
public abstract class AppMigrationStore {

    private static SharedPreferences getPreferences() {
        return PreferenceHelper.getPreferences("app_migration");
    }

    /**
     * The default's type sets the cast each getter makes: 0L for a long, 0 for an int and true for
     * a boolean.
     */
    private static Object get(String key, Object defaultVal) {
        return PreferenceHelper.getPreference(getPreferences(), key, defaultVal);
    }

    private static void put(String key, Object value) {
        PreferenceHelper.putPreference(getPreferences(), key, value);
    }

    /**
     * 0 until saveInstallTime has run once.
     */
    public static long getInstallTime() {
        return (Long) get("installTime", 0L);
    }

    public static void saveInstallTime() {
        // Each call overwrites the time stored before, so only the latest call's time is kept.
        put("installTime", System.currentTimeMillis());
    }

    public static int getVersionCode() {
        return (Integer) get("versionCode", 0);
    }

    public static void setVersionCode(int versionCode) {
        put("versionCode", versionCode);
    }

    /**
     * The default of true means a prompt counts as a first request until this flag is set to
     * false.
     */
    public static boolean isBluetoothPermissionFirstRequest() {
        return (Boolean) get("bluetoothPermissionFirstRequest", true);
    }

    public static void setBluetoothPermissionFirstRequest(boolean firstRequest) {
        put("bluetoothPermissionFirstRequest", firstRequest);
    }

    public static boolean isNotificationPermissionFirstRequest() {
        return (Boolean) get("notificationPermissionFirstRequest", true);
    }

    public static void setNotificationPermissionFirstRequest(boolean firstRequest) {
        put("notificationPermissionFirstRequest", firstRequest);
    }

    public static void setRated(boolean rated) {
        put("rated", rated);
    }
}
