/*
 * Keeps a static reference to the running Application and, only in the main process, runs an
 * install/upgrade check on a ThreadPool worker. The check compares the stored version code with
 * the current one and records install time and version in AppMigrationStore.
 */
package com.dordevik.quicksettingspro;

import android.app.Application;
import android.text.TextUtils;

import app.quicksettings.store.AppMigrationStore;

import app.quicksettings.util.ProcessUtils;
import app.quicksettings.util.ThreadPool;

public class MainApplication extends Application {
    private static MainApplication instance;

    private void migrateIfNeeded() {
        // A stored install time above 0 means an earlier run already recorded the install.
        if (AppMigrationStore.getInstallTime() > 0) {
            int currentVersion = ProcessUtils.getVersionCode();
            // Example: stored 5 and current 6 runs the upgrade hook and stores 6; current 5 or a
            // downgrade to 4 changes nothing.
            if (currentVersion > AppMigrationStore.getVersionCode()) {
                onVersionUpgrade();
                AppMigrationStore.setVersionCode(currentVersion);
            }
        } else {
            // Install time and version are stored before onFreshInstall runs, so later launches
            // take the upgrade path.
            AppMigrationStore.saveInstallTime();
            AppMigrationStore.setVersionCode(ProcessUtils.getVersionCode());
            onFreshInstall();
        }
    }

    public static MainApplication getInstance() {
        // Calls before onCreate has run throw instead of returning null.
        if (instance == null) {
            throw new RuntimeException("程序初始化错误");
        }
        return instance;
    }

    private void onFreshInstall() {

    }

    private void onVersionUpgrade() {

    }

    private void onMainProcessInit() {
        scheduleMigration();
    }

    private void checkProcess() {
        String processName = ProcessUtils.getProcessName();
        // An empty or null process name skips all initialization.
        if (!TextUtils.isEmpty(processName)) {
            if (processName.equals(getPackageName())) {
                onMainProcessInit();
            } else {
                processName.endsWith(":service");
            }
        }
    }

    private void initInstance() {
        // Set before checkProcess so getInstance works from code started there.
        instance = this;
        checkProcess();
    }

    private void scheduleMigration() {
        // The migration runs off the main thread, so onCreate returns before it finishes.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                migrateIfNeeded();
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initInstance();
    }
}
