/*
 * Thin wrappers over SharedPreferences that pick the typed getter or putter from the runtime class
 * of the value passed in. Also opens a private preference file through the application instance
 * from MainApplication.
 */
package app.quicksettings.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordevik.quicksettingspro.MainApplication;

import java.util.Set;

public abstract class PreferenceHelper {
    /**
     * Evaluated once when the class is first loaded, so MainApplication.getInstance() must already
     * return the application by then.
     */
    private static final String packageName = MainApplication.getInstance().getPackageName();

    /**
     * The type comes from defaultVal, not from what is stored: passing 0 calls getInt, so a key
     * saved as a Long would fail with ClassCastException. A null or unsupported default returns
     * null without reading anything.
     */
    public static Object getPreference(SharedPreferences preferences, String key, Object defaultVal) {
        if (defaultVal instanceof String) {
            return preferences.getString(key, (String) defaultVal);
        } else if (defaultVal instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultVal);
        } else if (defaultVal instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultVal);
        } else if (defaultVal instanceof Float) {
            return preferences.getFloat(key, (Float) defaultVal);
        } else if (defaultVal instanceof Long) {
            return preferences.getLong(key, (Long) defaultVal);
        } else if (defaultVal instanceof Set) {
            return preferences.getStringSet(key, (Set<String>) defaultVal);
        }
        return null;
    }

    public static SharedPreferences getPreferences(String spName) {
        Context context = MainApplication.getInstance();
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * Dispatches on the value's runtime class the same way; null or any other type throws before
     * anything is written. apply() updates memory at once and writes to disk in the background.
     */
    public static void putPreference(SharedPreferences preferences, String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            throw new RuntimeException("未知类型,无法存储");
        }
        editor.apply();
    }
}
