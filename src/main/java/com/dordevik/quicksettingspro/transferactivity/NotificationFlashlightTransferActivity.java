/*
 * The panel's flashlight button: ACTION_FLASHLIGHT makes onPanelAction turn the torch off if on,
 * else on.
 */
package com.dordevik.quicksettingspro.transferactivity;

import com.dordevik.utils.NotificationBroadCastReceiver;

public class NotificationFlashlightTransferActivity extends NotificationTransferActivity {

    public NotificationFlashlightTransferActivity() {
        super(NotificationBroadCastReceiver.ACTION_FLASHLIGHT);
    }
}
