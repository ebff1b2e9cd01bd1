/*
 * Robolectric tests for NotificationPanel, run against shadowed settings and Wi-Fi services. Each
 * test sets the device state first, then calls showNotification and reads the result back as
 * notification 218 through PostedPanel, checking icons and text in the applied views. setUp clears
 * the static SystemToggles.torchOn flag so the flashlight always starts off. The last test needs
 * startObserving to be called after showNotification, because it checks that a settings change
 * re-posts a panel that was cancelled from outside, but does not re-post one the panel itself
 * cancelled.
 */
package app.quicksettings.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import com.dordevik.quicksettingspro.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationPanelTest {
    private Application app;
    private NotificationPanel panel;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // torchOn is static, so it would carry over whatever an earlier test left; clearing it is
        // what makes the flashlight icon and label below read as disabled.
        SystemToggles.torchOn = false;
        panel = new NotificationPanel(app);
    }

    @Test
    public void postsTheCurrentStates() {
        // Read as Settings.System, which a device hands on to Settings.Global.
        Settings.System.putInt(app.getContentResolver(), "airplane_mode_on", 1);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi on plus a connection whose SSID is "Home" makes the panel's Wi-Fi text show the
        // network name instead of the plain label.
        wifiManager.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(wifiManager).setConnectionInfo(info);

        panel.showNotification();

        assertTrue(panel.isNotificationShowing());
        PostedPanel posted = PostedPanel.get();
        assertEquals(R.mipmap.ic_notify_airplane_mode_enabled, posted.icon(R.id.iv_notification_airplane_mode));
        // In airplane mode data counts as off.
        assertEquals(R.mipmap.ic_notify_data_disabled, posted.icon(R.id.iv_notification_data));
        assertEquals(R.mipmap.ic_notify_wifi_enabled, posted.icon(R.id.iv_notification_wifi));
        assertEquals("Home", posted.text(R.id.tv_notification_wifi));
        assertEquals(R.mipmap.ic_notify_flashlight_disabled, posted.icon(R.id.iv_notification_flashlight));
        assertEquals("Flashlight", posted.text(R.id.tv_notification_flashlight));
        // 218 is the id the panel posts under, and the one PostedPanel reads.
        Notification notification = shadowOf(PostedPanel.notificationManager()).getNotification(218);
        // Comparing the whole flags field means ongoing is the only flag set, not merely one of
        // several.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags);
        assertEquals("notificationPanel", notification.getChannelId());
    }

    @Test
    public void wifiOffShowsTheLabelAndItsDisabledIcon() {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        panel.showNotification();
        PostedPanel posted = PostedPanel.get();
        assertEquals(R.mipmap.ic_notify_wifi_disabled, posted.icon(R.id.iv_notification_wifi));
        assertEquals("Wi-Fi", posted.text(R.id.tv_notification_wifi));
    }

    @Test
    public void cancelRemovesItAndTheObserverPostsOnlyAShowingPanel() {
        panel.showNotification();
        // Observing starts only after the panel is shown, so the observer sees a panel that counts
        // as showing.
        panel.startObserving();
        // Removed behind the panel's back: a settings change posts it again.
        PostedPanel.notificationManager().cancel(218);
        assertNull(PostedPanel.get());
        // Writing WIFI_ON fires the settings observer; its callback runs only once the main looper
        // is idled, and the panel still counts as showing, so it posts again.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.WIFI_ON, 1);
        ShadowLooper.idleMainLooper();
        assertNotNull(PostedPanel.get());

        // cancelNotification clears the showing state, so the next settings change must leave
        // notification 218 absent.
        panel.cancelNotification();
        assertFalse(panel.isNotificationShowing());
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.WIFI_ON, 0);
        ShadowLooper.idleMainLooper();
        assertNull(PostedPanel.get());
        // Unregisters the observer so no later settings write in this process reaches it.
        panel.stopObserving();
    }
}
