package com.dordevik.quicksettingspro;

import android.content.Intent;
import android.os.Bundle;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dordevik.base.BaseActivity;
import com.dordevik.quicksettingspro.more.MoreSettings;

import app.quicksettings.util.SystemToggles;

/**
 * The launcher screen, in the theme saved under "selectedTheme".
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(SystemToggles.getSavedInt(this, "selectedTheme", R.style.WallPaperTheme));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.rl_main_more_settings).setOnClickListener(
                v -> startActivity(new Intent(this, MoreSettings.class)));
        // Until the worker has run once and cleared the first-launch flag; KEEP enqueues it once.
        if (SystemToggles.getSavedBoolean(this, "isQuicksettingsProFirstLaunch", true)) {
            WorkManager.getInstance(this).enqueueUniqueWork("broadcastReceiverWorker",
                    ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(BroadcastReceiverWorker.class));
        }
    }
}
