/*
 * Runs as a started service that keeps the app's notification panel alive as a foreground
 * notification and owns a broadcast receiver for the app's toggle actions and for system airplane,
 * data, connectivity, Wi-Fi, ringer and locale changes. onCreate creates the low-importance
 * channel and registers the receiver unless BroadcastReceiverWorker already holds one; that static
 * field is shared, so only one receiver is registered per process. onStartCommand promotes the
 * service with notification id 218, deferring by 3 seconds on a sticky restart while the app is
 * not in the foreground, then decides from a saved first-launch flag whether to show the panel.
 * onDestroy unregisters only a receiver this service registered.
 */
package com.dordevik.quicksettingspro;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dordevik.utils.NotificationBroadCastReceiver;

import channel.NotificationChannelHelper;

import app.quicksettings.util.NotificationPanel;
import app.quicksettings.util.SystemToggles;

import compat.NotificationChannelBuilder;

import java.util.List;

public class BroadcastReceiverService extends Service {
    private NotificationPanel notificationHelper;
    private NotificationBroadCastReceiver receiver;
    /**
     * Application context; the receiver is registered on it, so unregistering must use this same
     * context.
     */
    private Context appContext;


    private void createChannel() {
        // Channels exist only from API 26; below that the notification needs no channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannelHelper.prepare();
            NotificationChannel channel = NotificationChannelBuilder.create("notificationPanel", appContext.getResources().getString(R.string.notification_panel_channel_name),
                    NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager mNotificationManager = this.getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    private boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        // A null process list counts as not in the foreground.
        if (processInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
            // Only the process named exactly like the package matches, so other processes of the
            // app never count.
            if (appProcess.processName.equals(getPackageName()) &&
                    appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private void registerReceiver() {
        receiver = new NotificationBroadCastReceiver();
        // Published before registration so the worker sees that a receiver exists and does not
        // register a second one.
        BroadcastReceiverWorker.receiver = receiver;
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.dordevik.quicksettingspro.flashlight");
        filter.addAction("com.dordevik.quicksettingspro.airplaneMode");
        filter.addAction("com.dordevik.quicksettingspro.data");
        filter.addAction("com.dordevik.quicksettingspro.wifi");
        filter.addAction("com.dordevik.quicksettingspro.ringtone");
        filter.addAction("com.dordevik.quicksettingspro.more");
        filter.addAction("com.quicksettingspro.flashlight");
        filter.addAction("android.intent.action.AIRPLANE_MODE");
        filter.addAction("android.intent.action.ANY_DATA_STATE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.media.RINGER_MODE_CHANGED");
        filter.addAction("android.intent.action.LOCALE_CHANGED");
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out, while the listed system
        // broadcasts still arrive.
        ContextCompat.registerReceiver(appContext, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        notificationHelper = new NotificationPanel(appContext);
        createChannel();
        // One receiver per process: one that the worker registered first is kept, not doubled.
        if (BroadcastReceiverWorker.receiver == null) {
            registerReceiver();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // receiver stays null if onCreate failed before registration or kept the worker's, so
        // unregistering is skipped.
        if (receiver != null) {
            appContext.unregisterReceiver(receiver);
            // Clearing the shared field lets a later service start or the worker register anew.
            BroadcastReceiverWorker.receiver = null;
        }
        if (notificationHelper != null) {
            notificationHelper = null;
        }
        if (appContext != null) {
            appContext = null;
        }
        // true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("ContentValues", "onStartCommand called, intent=" + intent + ", flags=" + flags + ", startId=" + startId);
        super.onStartCommand(intent, flags, startId);
        // Built before either branch because startForeground needs it; the delayed branch captures
        // this same instance.
        final Notification notification = notificationHelper.buildNotification();

        // A null intent is what START_STICKY delivers when the system recreates the service, so
        // this branch covers a restart without a caller.
        if (intent == null && !isAppInForeground()) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                try {
                    // From API 34 the three-argument form with a service type is used; earlier
                    // versions take just id and notification.
                    if (Build.VERSION.SDK_INT >= 34) {
                        startForeground(218, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
                    } else {
                        startForeground(218, notification);
                    }
                } catch (Exception e) {
                    Log.e("ContentValues", "BroadcastReceiverService: Delayed startForeground failed.", e);
                }
            }, 3000);
        } else {
            try {
                if (Build.VERSION.SDK_INT >= 34) {
                    startForeground(218, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
                } else {
                    startForeground(218, notification);
                }
            } catch (Exception e) {
                Log.e("ContentValues", "BroadcastReceiverService: startForeground failed during normal start.", e);
            }
        }

        // The flag defaults to true when never saved. Example: the first start after install reads
        // true, shows the panel and saves false; every later start only re-shows and re-observes a
        // panel that is already showing.
        if (SystemToggles.getSavedBoolean(appContext, "isQuicksettingsProFirstLaunch", true)) {
            if (!notificationHelper.isNotificationShowing()) {
                notificationHelper.showNotification();
                notificationHelper.startObserving();
            }
            SystemToggles.saveBoolean(appContext, "isQuicksettingsProFirstLaunch", false);
        } else {
            if (notificationHelper.isNotificationShowing()) {
                notificationHelper.showNotification();
                notificationHelper.startObserving();
            }
        }
        // START_STICKY makes the system recreate the service after it is killed, which leads to
        // the null-intent branch above.
        return START_STICKY;
    }

}
