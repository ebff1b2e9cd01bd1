/*
 * The panel's data button: ACTION_DATA makes onPanelAction toggle mobile data through
 * SystemToggles.
 */
package com.dordevik.quicksettingspro.transferactivity;

import com.dordevik.utils.NotificationBroadCastReceiver;

public class NotificationDataTransferActivity extends NotificationTransferActivity {

    public NotificationDataTransferActivity() {
        super(NotificationBroadCastReceiver.ACTION_DATA);
    }
}
