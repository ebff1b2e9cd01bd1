/*
 * Routes each intent by its action. The ringer action is passed to a transfer activity, the other
 * button actions run through onPanelAction, and any other action counts as a system state change
 * that posts the panel again. The transfer activities also call onPanelAction, with themselves as
 * the context. After a known action it posts a showing panel again and collapses the status bar;
 * an unknown action returns before either step.
 */
package com.dordevik.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordevik.quicksettingspro.MainActivity;
import com.dordevik.quicksettingspro.transferactivity.NotificationRingtoneTransferActivity;

import app.quicksettings.util.NotificationPanel;
import app.quicksettings.util.SystemToggles;

/**
 * Takes the panel's button broadcasts (below API 31/33) and the system's state broadcasts that the
 * panel shows.
 */
public class NotificationBroadCastReceiver extends BroadcastReceiver {
    public static final String ACTION_FLASHLIGHT = "com.dordevik.quicksettingspro.flashlight";
    /**
     * A second flashlight action, handled exactly like ACTION_FLASHLIGHT in both switches.
     */
    public static final String ACTION_FLASHLIGHT_QUICK = "com.quicksettingspro.flashlight";
    public static final String ACTION_AIRPLANE_MODE = "com.dordevik.quicksettingspro.airplaneMode";
    public static final String ACTION_DATA = "com.dordevik.quicksettingspro.data";
    public static final String ACTION_WIFI = "com.dordevik.quicksettingspro.wifi";
    public static final String ACTION_RINGTONE = "com.dordevik.quicksettingspro.ringtone";
    public static final String ACTION_MORE = "com.dordevik.quicksettingspro.more";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent with no action is ignored, since a switch on a null string would throw a
        // NullPointerException.
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_RINGTONE:
                // The ringer may ask for do-not-disturb access in a dialog, which needs an
                // activity.
                Intent transfer = new Intent(context, NotificationRingtoneTransferActivity.class);
                // A receiver's context is not an activity, and starting an activity from outside
                // one needs a new task.
                transfer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(transfer);
                break;
            case ACTION_FLASHLIGHT:
            case ACTION_FLASHLIGHT_QUICK:
            case ACTION_AIRPLANE_MODE:
            case ACTION_DATA:
            case ACTION_WIFI:
            case ACTION_MORE:
                onPanelAction(context, action);
                break;
            default:
                // A system state changed: a showing panel is posted again with the new state.
                refreshPanel(context);
                break;
        }
    }

    /**
     * Does what the panel's button for this action does, with the given context, then posts a
     * showing panel again and closes the notification shade.
     */
    public static void onPanelAction(Context context, String action) {
        switch (action) {
            case ACTION_FLASHLIGHT:
            case ACTION_FLASHLIGHT_QUICK:
                // The state comes from SystemToggles.torchOn, not from the camera, so each press
                // flips whatever that field holds.
                if (SystemToggles.torchOn) {
                    SystemToggles.turnOffFlashlight(context);
                } else {
                    SystemToggles.turnOnFlashlight(context);
                }
                break;
            case ACTION_AIRPLANE_MODE:
                SystemToggles.setAirplaneMode(context, !SystemToggles.isAirplaneModeOn(context));
                break;
            case ACTION_DATA:
                SystemToggles.toggleMobileData(context);
                break;
            case ACTION_WIFI:
                SystemToggles.toggleWifi(context);
                break;
            case ACTION_RINGTONE:
                SystemToggles.setRingerVibrate(context);
                break;
            case ACTION_MORE:
                Intent main = new Intent(context, MainActivity.class);
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(main);
                break;
            default:
                // This return skips the panel refresh and the collapse, so an unknown action
                // changes nothing.
                return;
        }
        refreshPanel(context);
        NotificationPanel.collapseStatusBar(context);
    }

    private static void refreshPanel(Context context) {
        // The panel is built on the application context whatever the caller passed, including a
        // transfer activity that is about to finish.
        NotificationPanel panel = new NotificationPanel(context.getApplicationContext());
        // Only a panel that is already showing is posted again; a dismissed panel stays dismissed.
        if (panel.isNotificationShowing()) {
            panel.showNotification();
        }
    }
}
