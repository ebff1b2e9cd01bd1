/*
 * Started by the panel or by the receiver on ACTION_RINGTONE; in both cases onPanelAction calls
 * setRingerVibrate with this activity as the context.
 */
package com.dordevik.quicksettingspro.transferactivity;

import com.dordevik.utils.NotificationBroadCastReceiver;

public class NotificationRingtoneTransferActivity extends NotificationTransferActivity {

    public NotificationRingtoneTransferActivity() {
        super(NotificationBroadCastReceiver.ACTION_RINGTONE);
    }
}
