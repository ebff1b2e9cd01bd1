package app.quicksettings.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

/**
 * The panel as posted under notification 218, its views applied as the shade would show them.
 */
public final class PostedPanel {
    private final View view;

    private PostedPanel(View view) {
        this.view = view;
    }

    public static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Null while notification 218 is not posted. */
    public static PostedPanel get() {
        Notification notification = shadowOf(notificationManager()).getNotification(218);
        if (notification == null) {
            return null;
        }
        return new PostedPanel(notification.contentView.apply(RuntimeEnvironment.getApplication(), null));
    }

    /** The resource id of the icon shown in the given ImageView. */
    public int icon(int imageViewId) {
        ImageView imageView = view.findViewById(imageViewId);
        return shadowOf(imageView.getDrawable()).getCreatedFromResId();
    }

    public String text(int textViewId) {
        return ((TextView) view.findViewById(textViewId)).getText().toString();
    }
}
