/*
 * A background worker that prepares the notification channel, shows or hides the quick-settings
 * notification panel based on a saved flag, and then registers one broadcast receiver for the
 * panel's button actions and for system state broadcasts. doWork runs these steps in that order:
 * create the channel, switch the panel, register the receiver. The static receiver field is the
 * only state kept between runs, and once it is set, later registration attempts return at once.
 */
package com.dordevik.quicksettingspro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dordevik.utils.NotificationBroadCastReceiver;

import app.quicksettings.util.NotificationPanel;
import app.quicksettings.util.SystemToggles;

public class BroadcastReceiverWorker extends Worker {

    /**
     * Field initializers run after the super constructor call, so the application context is
     * already available here.
     */
    private Context context = super.getApplicationContext();

    private NotificationPanel helper;

    /**
     * Assigned only on the first successful registration, so on later runs of a worker instance it
     * stays null.
     */
    private IntentFilter filter;
    /**
     * Static, so one receiver is registered per process however often the worker runs. The
     * service shares it, so whichever of the two registers first keeps the only one.
     */
    static NotificationBroadCastReceiver receiver;

    /**
     * The first six actions plus flashlightQuickAction are the app's own broadcasts, and the rest
     * are system broadcasts. All thirteen go into the receiver's filter.
     */
    private static String flashlightAction = "com.dordevik.quicksettingspro.flashlight";
    private static String airplaneModeAction = "com.dordevik.quicksettingspro.airplaneMode";
    private static String dataAction = "com.dordevik.quicksettingspro.data";
    private static String wifiAction = "com.dordevik.quicksettingspro.wifi";
    private static String ringtoneAction = "com.dordevik.quicksettingspro.ringtone";
    private static String moreAction = "com.dordevik.quicksettingspro.more";
    private static String localeChangedAction = "android.intent.action.LOCALE_CHANGED";
    private static String airplaneModeChangedAction = "android.intent.action.AIRPLANE_MODE";
    private static String flashlightQuickAction = "com.quicksettingspro.flashlight";
    private static String ringerModeChangedAction = "android.media.RINGER_MODE_CHANGED";
    private static String anyDataStateAction = "android.intent.action.ANY_DATA_STATE";
    private static String wifiStateChangedAction = "android.net.wifi.WIFI_STATE_CHANGED";
    private static String wifiStateChangeAction = "android.net.wifi.STATE_CHANGE";

    public BroadcastReceiverWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Registers at most once per process, because the non-null check on the static receiver makes
     * every later call return without building a filter.
     */
    private void registerReceiver() {
        if (receiver != null) {
            return;
        }
        filter = new IntentFilter();
        receiver = new NotificationBroadCastReceiver();
        filter.addAction(flashlightAction);
        filter.addAction(airplaneModeAction);
        filter.addAction(dataAction);
        filter.addAction(wifiAction);
        filter.addAction(ringtoneAction);
        filter.addAction(moreAction);
        filter.addAction(flashlightQuickAction);
        filter.addAction(airplaneModeChangedAction);
        filter.addAction(anyDataStateAction);
        filter.addAction(wifiStateChangedAction);
        filter.addAction(wifiStateChangeAction);
        filter.addAction(ringerModeChangedAction);
        filter.addAction(localeChangedAction);
        // Registered on the application context, so the receiver stays registered after doWork
        // returns, and later runs keep it.
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Below API 26 this does nothing. The id "notificationPanel" has to match the id passed to the
     * builder in doWork.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getResources().getString(R.string.quick_settings_notification_panel);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("notificationPanel", name, importance);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // Running this again with the same id on every run is permitted, and it does not reset
            // settings the user has changed on an existing channel.
            notificationManager.createNotificationChannel(channel);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // The channel comes first so that it exists before the panel is shown below.
        createNotificationChannel();

        new NotificationCompat.Builder(context, "notificationPanel")
                .setSmallIcon(R.mipmap.ic_foreground)
                .build();
        this.helper = new NotificationPanel(context);
        // The flag defaults to true when unsaved. On the first run the panel is shown and the flag
        // is saved as false, so every later run takes the else branch and cancels a showing panel.
        if (SystemToggles.getSavedBoolean(context, "isQuicksettingsProFirstLaunch", true)) {
            // The panel is turned on or off only when its state differs from the target.
            if (!helper.isNotificationShowing()) {
                helper.showNotification();
                helper.startObserving();
            }
            // Saves the current time in milliseconds as the entry time.
            SystemToggles.saveLong(context, "enterHomeFromToolbarLastTime", System.currentTimeMillis());
            SystemToggles.saveBoolean(context, "isQuicksettingsProFirstLaunch", false);
        } else {
            if (helper.isNotificationShowing()) {
                helper.cancelNotification();
                helper.stopObserving();
            }
        }
        // Runs in both branches, so the receiver is registered whether the panel was shown or
        // cancelled.
        registerReceiver();
        // Always reports success, because no step above signals failure.
        return Result.success();
    }
}
