/*
 * Tests the two-step flow of PermissionHelper.requestNotificationPermission on a plain activity.
 * The first call asks the system for POST_NOTIFICATIONS under the caller's request code and shows
 * no dialog. A second call, with the permission still not granted, shows an AlertDialog whose OK
 * button opens a settings screen for result under the same code. The shared helper sets the build
 * brand before both calls, and the brand decides which screen opens.
 */
package app.quicksettings.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The first request goes to the system; the next, still denied without rationale, to the dialog's OK. */
    private Intent settingsOpenedOnSecondRequest(String brand) {
        // The brand is set before either request, so whichever call reads it sees this value.
        ShadowBuild.setBrand(brand);
        PermissionHelper.requestNotificationPermission(activity, 103);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(103, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());
        // Draining this recorded intent means the next read at the end of the helper returns the
        // settings intent and not the permission prompt.
        shadowOf(activity).getNextStartedActivityForResult(); // the system's permission prompt

        PermissionHelper.requestNotificationPermission(activity, 103);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks as a message on the main looper, so the OK listener
        // runs, and starts the settings screen, only once the looper is idled.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(103, started.requestCode);
        return started.intent;
    }

    @Test
    public void xiaomiOpensTheMiuiPermissionEditor() {
        Intent intent = settingsOpenedOnSecondRequest("Xiaomi");
        assertEquals("com.miui.permcenter.permissions.PermissionsEditorActivity", intent.getComponent().getClassName());
        // The extra names this app's package, so the MIUI editor opens on its permissions.
        assertEquals("com.dordevik.quicksettingspro", intent.getStringExtra("extra_pkgname"));
    }

    @Test
    public void otherBrandsOpenTheAppDetails() {
        Intent intent = settingsOpenedOnSecondRequest("google");
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        // The "package:" data URI points the details screen at this app.
        assertEquals("package:com.dordevik.quicksettingspro", intent.getDataString());
    }
}
