package channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.dordevik.quicksettingspro.MainApplication;

public abstract class NotificationChannelHelper {

    /**
     * The panel is all this app posts: before its channel is created, channels under any other id
     * are removed, so the app's notification settings list only the panel. From API 26.
     */
    public static void prepare() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = MainApplication.getInstance().getSystemService(NotificationManager.class);
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            if (!"notificationPanel".equals(channel.getId())) {
                manager.deleteNotificationChannel(channel.getId());
            }
        }
    }
}
