/*
 * The panel's airplane button: the base class passes ACTION_AIRPLANE_MODE to onPanelAction, which
 * flips airplane mode.
 */
package com.dordevik.quicksettingspro.transferactivity;

import com.dordevik.utils.NotificationBroadCastReceiver;

public class NotificationAirplaneTransferActivity extends NotificationTransferActivity {

    public NotificationAirplaneTransferActivity() {
        super(NotificationBroadCastReceiver.ACTION_AIRPLANE_MODE);
    }
}
