/*
 * Tests the rate-me dialog shown on a fresh activity; setUp shows it and takes it from
 * ShadowDialog. OK closes the dialog, starts the store page with a referrer and records "rated" in
 * the "app_migration" preferences. "No thanks" only closes it.
 */
package app.quicksettings.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.dordevik.quicksettingspro.R;

@RunWith(RobolectricTestRunner.class)
public class RateMeDialogTest {
    private Activity activity;
    private Dialog dialog;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateMeDialog.showRateMeDialog(activity);
        dialog = ShadowDialog.getLatestDialog();
    }

    private static boolean rated() {
        // The default of false makes an unset key count as not rated; the cast relies on the
        // stored value being a Boolean.
        return (Boolean) PreferenceHelper.getPreference(PreferenceHelper.getPreferences("app_migration"), "rated", false);
    }

    @Test
    public void okOpensTheStorePageAndRecordsRated() {
        dialog.findViewById(R.id.rate_me_dialog_ok_sure).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Only the suffix is checked, so the scheme and host of the store link may differ; the
        // referrer's '=' and '&' are percent-encoded as %3D and %26.
        assertTrue(intent.getDataString().endsWith(
                "details?id=com.dordevik.quicksettingspro&referrer=utm_source%3DQuickSettingsPro%26utm_medium%3DRateMe"));
        assertTrue(rated());
    }

    @Test
    public void noThanksOnlyCloses() {
        dialog.findViewById(R.id.rate_me_dialog_no_thanks).performClick();
        assertFalse(dialog.isShowing());
        // Null means the click started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(rated());
    }
}
