package compat;

import android.annotation.TargetApi;
import android.app.NotificationChannel;

/**
 * NotificationChannel exists from API 26; callers check the version first.
 */
@TargetApi(26)
public abstract class NotificationChannelBuilder {

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
