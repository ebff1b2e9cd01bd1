/*
 * Builds and posts one ongoing notification whose custom RemoteViews layout shows the state of
 * airplane mode, mobile data, Wi-Fi, ringer and flashlight as icons and labels, with each tile
 * wired to a PendingIntent. showNotification calls buildNotification and posts the result under id
 * 218, and cancelNotification removes that same id. Both record the outcome in a saved boolean, so
 * isNotificationShowing survives a process restart. The inner SettingsObserver, registered by
 * startObserving, watches the mobile-data and Wi-Fi settings and reposts a freshly built
 * notification only while that saved flag is true. collapseStatusBar is a standalone static helper
 * that closes the status bar panel through reflection.
 */
package app.quicksettings.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dordevik.quicksettingspro.R;
import com.dordevik.quicksettingspro.transferactivity.NotificationAirplaneTransferActivity;
import com.dordevik.quicksettingspro.transferactivity.NotificationDataTransferActivity;
import com.dordevik.quicksettingspro.transferactivity.NotificationFlashlightTransferActivity;
import com.dordevik.quicksettingspro.transferactivity.NotificationMoreTransferActivity;
import com.dordevik.quicksettingspro.transferactivity.NotificationRingtoneTransferActivity;
import com.dordevik.quicksettingspro.transferactivity.NotificationWifiTransferActivity;

import java.lang.reflect.Method;

/**
 * 通知栏面板快捷设置面板
 */
public class NotificationPanel {

    /**
     * Null when the constructor got a null context; in that case every other field below also
     * stays null.
     */
    private Context context;
    private NotificationManager notificationManager;
    private Notification notification = null;
    /**
     * Replaced with a new RemoteViews on every buildNotification call, so no setting from an
     * earlier build carries over.
     */
    private RemoteViews remoteViews;
    /**
     * Built on a Handler for the main looper, so its onChange callbacks run on the main thread.
     */
    private SettingsObserver settingsObserver;

    public NotificationPanel(Context context) {
        // Returning early leaves context and notificationManager null; only cancelNotification
        // checks for that before use.
        if (context == null) return;
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        settingsObserver = new SettingsObserver(new Handler(context.getMainLooper()), context);
    }

    /**
     * Closes the notification shade by looking up a hidden status bar service method by name and
     * invoking it through reflection.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusbarService = context.getSystemService("statusbar");
            Method method = null;

            // Levels 16 and below expose the method as "collapse"; later levels use
            // "collapsePanels".
            if (SystemToggles.getSdkVersion() <= 16) {
                method = statusbarService.getClass().getMethod("collapse");
            } else {
                method = statusbarService.getClass().getMethod("collapsePanels");
            }
            method.invoke(statusbarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the notification posted by showNotification, which uses the same id 218, and clears
     * the saved showing flag.
     */
    public void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(218);
            setNotificationShowing(false);
        }
    }

    /**
     * Reads the current system state once per call; the icons and texts do not update by
     * themselves, so any state change needs another build and post.
     */
    public Notification buildNotification() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "notificationPanel");
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.quick_settings_notification);

        // 默认“更多”按钮图标
        remoteViews.setImageViewResource(R.id.iv_notification_more, R.mipmap.ic_notify_more);

        // At SDK level 9 or below the whole tile row is hidden and the icon and text steps are
        // skipped, but the click intents below are still attached.
        if (SystemToggles.getSdkVersion() <= 9) {
            remoteViews.setViewVisibility(R.id.ll_notification, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.ll_notification, View.VISIBLE);

            // 飞行模式
            if (SystemToggles.isAirplaneModeOn(context)) {
                remoteViews.setImageViewResource(R.id.iv_notification_airplane_mode,
                        R.mipmap.ic_notify_airplane_mode_enabled);
            } else {
                remoteViews.setImageViewResource(R.id.iv_notification_airplane_mode,
                        R.mipmap.ic_notify_airplane_mode_disabled);
            }

            // 移动数据
            if (SystemToggles.isAirplaneModeOn(context)) {
                remoteViews.setImageViewResource(R.id.iv_notification_data,
                        R.mipmap.ic_notify_data_disabled);
            } else if (SystemToggles.isMobileDataEnabled(context)) {
                remoteViews.setImageViewResource(R.id.iv_notification_data,
                        R.mipmap.ic_notify_data_enabled);
            } else {
                remoteViews.setImageViewResource(R.id.iv_notification_data,
                        R.mipmap.ic_notify_data_disabled);
            }

            // WiFi
            if (SystemToggles.isWifiEnabled(context)) {
                remoteViews.setImageViewResource(R.id.iv_notification_wifi,
                        R.mipmap.ic_notify_wifi_enabled);
                // The SSID replaces the label only when Wi-Fi is on and a network is available;
                // Wi-Fi on but unconnected still shows the generic Wi-Fi label.
                if (SystemToggles.isWifiNetworkAvailable(context)) {
                    remoteViews.setTextViewText(R.id.tv_notification_wifi,
                            SystemToggles.getWifiSsid(context));
                } else {
                    remoteViews.setTextViewText(R.id.tv_notification_wifi,
                            context.getResources().getString(R.string.wifi));
                }
            } else {
                remoteViews.setTextViewText(R.id.tv_notification_wifi,
                        context.getResources().getString(R.string.wifi));
                remoteViews.setImageViewResource(R.id.iv_notification_wifi,
                        R.mipmap.ic_notify_wifi_disabled);
            }

            // 铃声
            if (SystemToggles.isRingerNormal(context)) {
                remoteViews.setImageViewResource(R.id.iv_notification_ringtone,
                        R.mipmap.ic_notify_ringtone_enabled);
            } else {
                remoteViews.setImageViewResource(R.id.iv_notification_ringtone,
                        R.mipmap.ic_notify_ringtone_disabled);
            }

            // 手电筒
            if (SystemToggles.torchOn) {
                remoteViews.setImageViewResource(R.id.iv_notification_flashlight,
                        R.mipmap.ic_notify_flashlight_enabled);
            } else {
                remoteViews.setImageViewResource(R.id.iv_notification_flashlight,
                        R.mipmap.ic_notify_flashlight_disabled);
            }

            // 文字
            remoteViews.setTextViewText(R.id.tv_notification_flashlight,
                    context.getString(R.string.flashlight));
            remoteViews.setTextViewText(R.id.tv_notification_airplane_mode,
                    context.getString(R.string.notify_airplane_mode));
            remoteViews.setTextViewText(R.id.tv_notification_data,
                    context.getString(R.string.data));
            remoteViews.setTextViewText(R.id.tv_notification_ringtone,
                    context.getString(R.string.ringtone));
            remoteViews.setTextViewText(R.id.tv_notification_more,
                    context.getString(R.string.notify_more));
        }

        // 点击事件
        PendingIntent pendingIntentFlashlight;
        // From level 33 the flashlight tile opens a transfer activity, and below that it sends the
        // flashlight broadcast instead; the other tiles switch at level 31.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent activityIntent = new Intent(context, NotificationFlashlightTransferActivity.class);
            // Request codes 1 to 7 are all distinct, so the system never treats two of these
            // PendingIntents as the same one.
            pendingIntentFlashlight = PendingIntent.getActivity(context, 1, activityIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent broadcastIntent = new Intent("com.dordevik.quicksettingspro.flashlight");
            pendingIntentFlashlight = PendingIntent.getBroadcast(context, 1, broadcastIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.ll_notification_flashlight, pendingIntentFlashlight);

        PendingIntent pendingIntentAirplane;
        // At level 31 and above this tile opens a transfer activity; below that it sends a
        // broadcast with its own action string. The data, Wi-Fi, ringtone and More tiles follow
        // the same pattern.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Intent activityIntent = new Intent(context, NotificationAirplaneTransferActivity.class);
            pendingIntentAirplane = PendingIntent.getActivity(context, 2, activityIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent broadcastIntent = new Intent("com.dordevik.quicksettingspro.airplaneMode");
            pendingIntentAirplane = PendingIntent.getBroadcast(context, 2, broadcastIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.ll_notification_airplane, pendingIntentAirplane);

        PendingIntent pendingIntentData;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Intent activityIntent = new Intent(context, NotificationDataTransferActivity.class);
            pendingIntentData = PendingIntent.getActivity(context, 3, activityIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent broadcastIntent = new Intent("com.dordevik.quicksettingspro.data");
            pendingIntentData = PendingIntent.getBroadcast(context, 3, broadcastIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.ll_notification_data, pendingIntentData);

        PendingIntent pendingIntentWifi;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Intent activityIntent = new Intent(context, NotificationWifiTransferActivity.class);
            pendingIntentWifi = PendingIntent.getActivity(context, 4, activityIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent broadcastIntent = new Intent("com.dordevik.quicksettingspro.wifi");
            pendingIntentWifi = PendingIntent.getBroadcast(context, 4, broadcastIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.ll_notification_wifi, pendingIntentWifi);

        PendingIntent pendingIntentRingtone;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Intent activityIntent = new Intent(context, NotificationRingtoneTransferActivity.class);
            pendingIntentRingtone = PendingIntent.getActivity(context, 5, activityIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent broadcastIntent = new Intent("com.dordevik.quicksettingspro.ringtone");
            pendingIntentRingtone = PendingIntent.getBroadcast(context, 5, broadcastIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.ll_notification_ringtone, pendingIntentRingtone);

        PendingIntent pendingIntentMore;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Intent activityIntent = new Intent(context, NotificationMoreTransferActivity.class);
            pendingIntentMore = PendingIntent.getActivity(context, 6, activityIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent broadcastIntent = new Intent("com.dordevik.quicksettingspro.more");
            pendingIntentMore = PendingIntent.getBroadcast(context, 6, broadcastIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.ll_notification_more, pendingIntentMore);

        // 设置点击事件
        Intent contentIntent = new Intent(context, NotificationMoreTransferActivity.class);
        // Targets the same activity as the More tile, but request code 7 instead of 6 keeps the
        // two PendingIntents separate.
        PendingIntent pendingIntentMoreMain = PendingIntent.getActivity(context, 7, contentIntent,
                PendingIntent.FLAG_IMMUTABLE);

        // 构建通知
        mBuilder.setContent(remoteViews).setContentIntent(pendingIntentMoreMain)
                .setShowWhen(false).setWhen(System.currentTimeMillis())
                .setPriority(128)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_statusbar_quicksettings)
                .setContentTitle(context.getString(R.string.app_name));

        Notification notification = mBuilder.build();
        // Assigning rather than OR-ing makes FLAG_ONGOING_EVENT the only flag on the built
        // notification, replacing whatever flags the builder set.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    /**
     * Reads the persisted flag rather than asking NotificationManager, so it reflects the last
     * showNotification or cancelNotification call, even one from an earlier process.
     */
    public boolean isNotificationShowing() {
        return SystemToggles.getSavedBoolean(context, "isQuicksettingsProNotificationShowing", false);
    }

    public void setNotificationShowing(boolean isNotificationShowing) {
        SystemToggles.saveBoolean(context, "isQuicksettingsProNotificationShowing", isNotificationShowing);
    }

    /**
     * Posting again under id 218 replaces an existing notification instead of adding a second one.
     */
    public void showNotification() {
        notificationManager.notify(218, buildNotification());
        // The flag is saved only after notify returns; if building or posting throws, the flag
        // stays unchanged.
        setNotificationShowing(true);
    }

    /**
     * Pairs with stopObserving; until then, each change to the observed settings can trigger a
     * repost.
     */
    public void startObserving() {
        settingsObserver.register();
    }

    public void stopObserving() {
        settingsObserver.unregister();
    }

    /**
     * A non-static inner class, so isNotificationShowing in onChange calls the enclosing panel's
     * method.
     */
    class SettingsObserver extends ContentObserver {
        ContentResolver contentResolver;
        Context context;

        public SettingsObserver(Handler handler, Context context) {
            super(handler);
            contentResolver = context.getContentResolver();
            this.context = context;
        }

        public void register() {
            // notifyForDescendants is false, so only changes to these exact two setting URIs
            // trigger onChange.
            contentResolver.registerContentObserver(
                    Settings.Secure.getUriFor("mobile_data"), false, this);
            contentResolver.registerContentObserver(
                    Settings.Secure.getUriFor(Settings.Secure.WIFI_ON), false, this);
        }

        public void unregister() {
            try {
                // One call removes both registrations made in register; any exception is caught
                // and printed.
                contentResolver.unregisterContentObserver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            // Builds a fresh panel from the observer's context instead of reusing the enclosing
            // one. It reposts only if the saved flag says the notification is shown, so a
            // cancelled notification is not brought back by a setting change.
            NotificationPanel p = new NotificationPanel(context);
            if (isNotificationShowing()) {
                p.showNotification();
            }
        }
    }
}
