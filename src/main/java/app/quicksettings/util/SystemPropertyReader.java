package app.quicksettings.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the device's system properties through the getprop tool.
 */
public final class SystemPropertyReader {
    private static final SystemPropertyReader instance = new SystemPropertyReader();

    private SystemPropertyReader() {
    }

    public static SystemPropertyReader getInstance() {
        return instance;
    }

    /**
     * The property's value, or defaultValue when it is unset or empty. Throws IOException when
     * the properties cannot be read.
     */
    public String get(String key, String defaultValue) throws IOException {
        Process process = new ProcessBuilder("getprop", key).start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String value = reader.readLine();
            return TextUtils.isEmpty(value) ? defaultValue : value.trim();
        } finally {
            process.destroy();
        }
    }
}
