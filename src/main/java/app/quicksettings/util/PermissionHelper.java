/*
 * Checks and requests the Bluetooth-connect and post-notifications runtime permissions, and sends
 * the user to a settings screen when the system prompt is not expected to appear.
 * requestBluetoothPermission and requestNotificationPermission consult the matching shouldRequest
 * method. On true they show an explanation dialog whose OK button calls openPermissionSettings;
 * otherwise they call the system permission request. A first-request flag in AppMigrationStore
 * makes the first attempt use the system prompt, and each request clears that flag afterwards.
 * openPermissionSettings picks a vendor permission screen by Build.BRAND and falls back to the app
 * details screen.
 */
package app.quicksettings.util;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dordevik.quicksettingspro.MainApplication;
import com.dordevik.quicksettingspro.R;

import app.quicksettings.store.AppMigrationStore;

public abstract class PermissionHelper {
    /**
     * Checks against the application instance from MainApplication, so no Activity is needed.
     */
    public static boolean hasBluetoothConnectPermission() {
        return ContextCompat.checkSelfPermission(MainApplication.getInstance(), Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNotificationEnabled() {
        NotificationManager notificationManager = (NotificationManager) MainApplication.getInstance().getSystemService(
                NotificationManager.class);
        // Below level 33 this returns true without asking NotificationManager.
        if (Build.VERSION.SDK_INT >= 33) {
            return notificationManager.areNotificationsEnabled();
        } else {
            return true;
        }
    }

    /**
     * Opens the standard app details settings screen for this package; every route in
     * openPermissionSettings ends here as its last fallback.
     */
    private static Intent appDetailsIntent(Activity activity) {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        localIntent.setData(uri);
        return localIntent;
    }

    public static void openPermissionSettings(Activity activity, int requestCode) {
        String brandName = Build.BRAND;
        // The brand is lowercased before comparison, so letter case in Build.BRAND does not
        // matter; any brand not matched here gets the app details screen.
        if (TextUtils.equals(brandName.toLowerCase(), "redmi")
                || TextUtils.equals(brandName.toLowerCase(), "xiaomi")) {
            openMiuiPermissionEditor(activity, requestCode);
        } else if (TextUtils.equals(brandName.toLowerCase(), "meizu")) {
            openMeizuSecurityCenter(activity, requestCode);
        } else if (TextUtils.equals(brandName.toLowerCase(), "huawei")
                || TextUtils.equals(brandName.toLowerCase(), "honor")) {
            openHuaweiPermissionManager(activity, requestCode);
        } else {
            activity.startActivityForResult(appDetailsIntent(activity), requestCode);
        }
    }

    private static void openHuaweiPermissionManager(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity"));
            // If the explicit component is absent, the launch throws and the catch opens the app
            // details screen with the same request code; an exception from that fallback is not
            // caught.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            activity.startActivityForResult(appDetailsIntent(activity), requestCode);
        }
    }

    private static void openMeizuSecurityCenter(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The extra carries a fixed package name, not activity.getPackageName().
            intent.putExtra("packageName", "com.dordevik.quicksettingspro");
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            activity.startActivityForResult(appDetailsIntent(activity), requestCode);
        }
    }

    private static void openMiuiPermissionEditor(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            // Tries one editor activity, then a second class name, then the app details screen.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", activity.getPackageName());
                // This second attempt uses startActivity, so on this path no result reaches
                // onActivityResult for requestCode.
                activity.startActivity(intent);
            } catch (Exception e1) {
                activity.startActivityForResult(appDetailsIntent(activity), requestCode);
            }
        }
    }

    /**
     * Returns true only on a later request when the permission is denied and no rationale is to be
     * shown; after an earlier request, that combination indicates the system prompt will not
     * appear again, so the user is routed to settings.
     */
    public static boolean shouldRequestBluetoothPermission(Activity activity) {
        // On the first request shouldShowRequestPermissionRationale is also false, which would
        // look like a permanent denial, so this flag forces the system prompt instead.
        if (AppMigrationStore.isBluetoothPermissionFirstRequest()) {
            return false;
        }
        return ContextCompat.checkSelfPermission(MainApplication.getInstance(), Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_DENIED
                && (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.BLUETOOTH_CONNECT));
    }

    /**
     * Same rule as shouldRequestBluetoothPermission, applied to POST_NOTIFICATIONS with its own
     * first-request flag.
     */
    public static boolean shouldRequestNotificationPermission(Activity activity) {
        if (AppMigrationStore.isNotificationPermissionFirstRequest()) {
            return false;
        }
        return ContextCompat.checkSelfPermission(MainApplication.getInstance(), Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_DENIED
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.POST_NOTIFICATIONS);
    }

    public static void requestBluetoothPermission(final Activity activity, final int requestCode) {
        // BLUETOOTH_CONNECT is a runtime permission only from level 31, so below that nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (shouldRequestBluetoothPermission(activity)) {
                showBluetoothPermissionDialog(activity, requestCode);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[] { Manifest.permission.BLUETOOTH_CONNECT },
                        requestCode);
            }
        }
        // Cleared on every call, even below level 31, and only after
        // shouldRequestBluetoothPermission has read it, so the first call still reaches the system
        // prompt.
        AppMigrationStore.setBluetoothPermissionFirstRequest(false);
    }

    /**
     * Unlike the Bluetooth variant, this has no SDK-level check; the first-request flag is cleared
     * after the decision in the same way.
     */
    public static void requestNotificationPermission(final Activity activity, final int requestCode) {
        if (shouldRequestNotificationPermission(activity)) {
            showNotificationPermissionDialog(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS}, requestCode);
        }
        AppMigrationStore.setNotificationPermissionFirstRequest(false);
    }

    /**
     * Explains why the permission is needed; OK opens the settings screen with the caller's
     * request code, and Cancel only closes the dialog.
     */
    private static void showBluetoothPermissionDialog(final Activity activity, final int requestCode) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.AlertDialogThem);
        builder.setMessage(activity.getResources().getText(R.string.request_for_bluetooth_permission));
        builder.setPositiveButton(activity.getResources().getText(R.string.button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionHelper.openPermissionSettings(activity, requestCode);
                    }
                });
        builder.setNegativeButton(activity.getResources().getText(R.string.button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton is called after show() because the dialog creates its buttons when shown and
        // returns null before that.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(
                R.color.inquire_for_access_dialog_button_color));
    }

    /**
     * Same layout and behaviour as the Bluetooth dialog, with the notification message.
     */
    private static void showNotificationPermissionDialog(final Activity activity, final int requestCode) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.AlertDialogThem);
        builder.setMessage(activity.getResources().getText(R.string.request_for_notification_permission));
        builder.setPositiveButton(activity.getResources().getText(R.string.button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionHelper.openPermissionSettings(activity, requestCode);
                    }
                });
        builder.setNegativeButton(activity.getResources().getText(R.string.button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(
                R.color.inquire_for_access_dialog_button_color));
    }
}
