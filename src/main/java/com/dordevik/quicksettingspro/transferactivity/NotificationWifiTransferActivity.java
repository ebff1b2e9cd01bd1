/*
 * The panel's Wi-Fi button: ACTION_WIFI makes onPanelAction toggle Wi-Fi through SystemToggles.
 */
package com.dordevik.quicksettingspro.transferactivity;

import com.dordevik.utils.NotificationBroadCastReceiver;

public class NotificationWifiTransferActivity extends NotificationTransferActivity {

    public NotificationWifiTransferActivity() {
        super(NotificationBroadCastReceiver.ACTION_WIFI);
    }
}
