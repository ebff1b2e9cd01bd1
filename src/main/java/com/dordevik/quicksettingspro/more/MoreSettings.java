/*
 * Shows the settings screen with a persistent-notification toggle, a transparent-theme toggle, a
 * privacy-policy row and a back button. The notification toggle reads the panel's showing state,
 * treats a missing notification permission on API 33+ as off, and when turning on starts
 * BroadcastReceiverService and shows and observes the panel; turning off reverses each step and
 * stops the service. On API 33+ a missing permission is requested with code 103, and both result
 * callbacks finish the enable path once it is granted. The theme toggle flips a saved style id and
 * relaunches MainActivity in a cleared task. Opening the screen marks the more-message flag as
 * read.
 */
package com.dordevik.quicksettingspro.more;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dordevik.materialdesign.widget.RippleLayout;
import com.dordevik.materialdesign.widget.Switch;
import com.dordevik.quicksettingspro.BroadcastReceiverService;
import com.dordevik.quicksettingspro.MainActivity;
import com.dordevik.quicksettingspro.R;

import app.quicksettings.util.NotificationPanel;
import app.quicksettings.util.PermissionHelper;
import app.quicksettings.util.SystemToggles;

import java.util.List;

public class MoreSettings extends Activity {

    private NotificationPanel notificationHelper;
    private Switch notificationSwitch, transparentSwitch;
    /**
     * Mirrors notificationSwitch; it is recomputed from the panel at each click, not relied on
     * between clicks.
     */
    private boolean notificationEnabled = false;
    private Context appContext;
    /**
     * Holds a style resource id, either WallPaperTheme or defaultTheme.
     */
    int selectedTheme;

    private boolean isAppRunning() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        // A null process list counts as not running.
        if (processInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
            // True only when the process named like the package has foreground importance.
            if (appProcess.processName.equals(getPackageName()) &&
                    appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private final View.OnClickListener notificationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read fresh on each click, so the action follows the panel's real state. Example: on
            // API 33 with the panel showing but permission revoked, the state is forced to false
            // and the click goes to the enable path.
            notificationEnabled = notificationHelper.isNotificationShowing();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !PermissionHelper.isNotificationEnabled()) {
                notificationEnabled = false;
            }
            if (!notificationEnabled) {
                Intent notificationService = new Intent(appContext, BroadcastReceiverService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// 安卓13以及以上永久通知所需的条件
                    if (!PermissionHelper.isNotificationEnabled()) {// 权限是否打开，未打开
                        // Returns at once; the enable path resumes only if a callback sees request
                        // 103 granted, and the switch stays unchanged otherwise.
                        PermissionHelper.requestNotificationPermission(MoreSettings.this,
                                103);
                        return;
                    }
                    // On this path the service is started only while the app process is in the
                    // foreground; otherwise only the panel is shown and observed.
                    if (isAppRunning()) {// app运行中
                        appContext.startForegroundService(notificationService);
                    }
                    notificationHelper.showNotification();
                    notificationHelper.startObserving();
                    notificationSwitch.setChecked(true);
                    notificationEnabled = true;

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 安卓8-12.1
                    appContext.startForegroundService(notificationService);

                    notificationHelper.showNotification();
                    notificationHelper.startObserving();
                    notificationSwitch.setChecked(true);
                    notificationEnabled = true;

                } else {// 安卓8以下
                    // startForegroundService exists only from API 26, so older versions use a
                    // plain start.
                    appContext.startService(notificationService);

                    notificationHelper.showNotification();
                    notificationHelper.startObserving();
                    notificationSwitch.setChecked(true);
                    notificationEnabled = true;
                }

            } else {
                notificationHelper.cancelNotification();
                notificationHelper.stopObserving();
                notificationSwitch.setChecked(false);
                notificationEnabled = false;
                Intent i = new Intent(appContext, BroadcastReceiverService.class);
                // The service is stopped after the panel is cancelled and observing ends; its
                // onDestroy then removes its own foreground notification.
                appContext.stopService(i);
            }
        }
    };
    private final View.OnClickListener themeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Defaults to WallPaperTheme when nothing is saved. Example: with no saved value the
            // click saves defaultTheme and unchecks the switch; the next click saves
            // WallPaperTheme again.
            selectedTheme = SystemToggles.getSavedInt(appContext, "selectedTheme", R.style.WallPaperTheme);
            if (selectedTheme == R.style.WallPaperTheme) {
                SystemToggles.saveInt(appContext, "selectedTheme", R.style.defaultTheme);
                transparentSwitch.setChecked(false);
            } else {
                SystemToggles.saveInt(appContext, "selectedTheme", R.style.WallPaperTheme);
                transparentSwitch.setChecked(true);
            }
            Intent mainActivity = new Intent(appContext, MainActivity.class);
            // NEW_TASK with CLEAR_TASK discards the current task, so MainActivity starts fresh;
            // the 0, 0 transition hides the switch.
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainActivity);
            overridePendingTransition(0, 0);
            finish();
        }
    };
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            // Called after finish so the closing animation replaces the default exit animation;
            // onBackPressed repeats this step.
            overridePendingTransition(R.anim.slide_close_enter, R.anim.slide_close_exit);
        }
    };

    private final View.OnClickListener privacyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openUrl(appContext, "https://app.example/privacy");
        }
    };

    public static void openUrl(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed because the caller passes the application context, which is not
            // an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // ignored
        }
    }

    protected void onBackKey() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Mirrors onRequestPermissionsResult, so enabling finishes whichever callback receives
        // request 103; a denied request changes nothing and leaves the switch off.
        if (requestCode == 103 && PermissionHelper.isNotificationEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                notificationHelper.showNotification();
                Intent notificationService = new Intent(appContext, BroadcastReceiverService.class);
                if (isAppRunning()) {
                    appContext.startForegroundService(notificationService);
                }
                notificationHelper.startObserving();
                notificationSwitch.setChecked(true);
                notificationEnabled = true;

            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_close_enter, R.anim.slide_close_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionbar_more);

        // Lets the layout draw behind the system bars; the insets listener below pads the root by
        // the bar sizes and consumes them, so children receive none.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        View rootView = findViewById(R.id.ll_more_container);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        appContext = getApplicationContext();
        notificationSwitch = findViewById(R.id.switch_notification_toolbar);
        // Opening this screen clears the unread flag for the more-settings message.
        SystemToggles.saveBoolean(appContext, "isQuicksettingsProMoreMessageUnread", false);
        notificationHelper = new NotificationPanel(appContext);
        // Same check as the click handler, so the initial switch state matches what a click would
        // treat as on.
        notificationEnabled = notificationHelper.isNotificationShowing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !PermissionHelper.isNotificationEnabled()) {// 安卓13及以上，没有通知权限
            notificationEnabled = false;
        }
        if (notificationEnabled) {
            notificationSwitch.setChecked(true);
        } else {
            notificationSwitch.setChecked(false);
        }
        RippleLayout notificationToolbarRow = findViewById(R.id.rl_switch_notification_toolbar);
        notificationToolbarRow.setOnClickListener(notificationClickListener);
        if (SystemToggles.isMiui()) {// miui系统隐藏通知栏设置
            notificationToolbarRow.setVisibility(View.GONE);
        }
        transparentSwitch = findViewById(R.id.switch_transparent_theme);
        selectedTheme = SystemToggles.getSavedInt(appContext, "selectedTheme", R.style.WallPaperTheme);
        // An unsaved theme counts as WallPaperTheme, so the transparent switch starts checked.
        if (selectedTheme == R.style.WallPaperTheme) {
            transparentSwitch.setChecked(true);
        } else {
            transparentSwitch.setChecked(false);
        }
        RippleLayout transparentThemeRow = findViewById(R.id.rl_switch_transparent_theme);
        transparentThemeRow.setOnClickListener(themeClickListener);
        findViewById(R.id.iv_more_back).setOnClickListener(backClickListener);
        RippleLayout privacyPolicyRow = findViewById(R.id.rl_privacy_policy);
        privacyPolicyRow.setOnClickListener(privacyClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Hook only; super still runs, so default back handling is kept.
            onBackKey();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs regardless of grantResults; granting is checked through PermissionHelper, and the
        // enable steps apply only on API 33+.
        if (requestCode == 103 && PermissionHelper.isNotificationEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                notificationHelper.showNotification();
                Intent intent = new Intent(appContext, BroadcastReceiverService.class);
                if (isAppRunning()) {
                    appContext.startForegroundService(intent);
                }
                notificationHelper.startObserving();
                notificationSwitch.setChecked(true);
                notificationEnabled = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
