package com.dordevik.quicksettingspro.transferactivity;

import android.app.Activity;
import android.os.Bundle;

import com.dordevik.utils.NotificationBroadCastReceiver;

/**
 * A panel button from API 31 (the flashlight from 33): runs the button's action with itself as
 * the context and shows nothing of its own. It closes once its window has the focus, so a dialog
 * that the action shows stays up until it is answered.
 */
abstract class NotificationTransferActivity extends Activity {
    private final String action;

    NotificationTransferActivity(String action) {
        this.action = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationBroadCastReceiver.onPanelAction(this, action);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            finish();
        }
    }
}
