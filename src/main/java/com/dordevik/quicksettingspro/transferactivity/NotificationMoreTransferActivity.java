/*
 * The panel's more button: ACTION_MORE makes onPanelAction open MainActivity in a new task.
 */
package com.dordevik.quicksettingspro.transferactivity;

import com.dordevik.utils.NotificationBroadCastReceiver;

public class NotificationMoreTransferActivity extends NotificationTransferActivity {

    public NotificationMoreTransferActivity() {
        super(NotificationBroadCastReceiver.ACTION_MORE);
    }
}
