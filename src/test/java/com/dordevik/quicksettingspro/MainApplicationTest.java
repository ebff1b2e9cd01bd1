/*
 * Checks the version bookkeeping the application does on start. A first launch stores an install
 * time and the manifest's version code. A restart with a lower stored code raises it and keeps the
 * install time. A restart with a higher stored code leaves that code alone. The migration runs on
 * the shared thread pool, so every check first waits for the pool to drain.
 */
package com.dordevik.quicksettingspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.quicksettings.store.AppMigrationStore;
import app.quicksettings.util.PreferenceHelper;
import app.quicksettings.util.ThreadPool;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    /** The manifest's versionCode. */
    private static final int VERSION_CODE = 12;

    /** The pool runs its tasks in order, so a task queued now runs after the migration. */
    private static void awaitPool() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ThreadPool.getInstance().execute(done::countDown);
        // A false result means the pool did not reach the marker task within ten seconds, and the
        // test then fails instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** An earlier run with an install time of 1000 stored the given code; the app starts again. */
    private static void restart(int storedVersionCode) throws InterruptedException {
        // Lets the migration from the launch before the test finish first, so it cannot overwrite
        // the values seeded next.
        awaitPool();
        PreferenceHelper.putPreference(PreferenceHelper.getPreferences("app_migration"), "installTime", 1000L);
        AppMigrationStore.setVersionCode(storedVersionCode);
        // Calling onCreate again queues a second migration against the seeded values, and the
        // following wait lets it finish before anything is read.
        RuntimeEnvironment.getApplication().onCreate();
        awaitPool();
    }

    @Test
    public void freshInstallSavesInstallTimeAndVersionCode() throws InterruptedException {
        awaitPool();
        assertTrue(AppMigrationStore.getInstallTime() > 0);
        assertEquals(VERSION_CODE, AppMigrationStore.getVersionCode());
    }

    @Test
    public void upgradeStoresHigherCodeAndKeepsInstallTime() throws InterruptedException {
        // A stored code of 7 is below 12, so it is raised to 12, while the seeded install time of
        // 1000 stays.
        restart(VERSION_CODE - 5);
        assertEquals(VERSION_CODE, AppMigrationStore.getVersionCode());
        assertEquals(1000L, AppMigrationStore.getInstallTime());
    }

    @Test
    public void downgradeKeepsStoredCode() throws InterruptedException {
        restart(VERSION_CODE + 3);
        assertEquals(VERSION_CODE + 3, AppMigrationStore.getVersionCode());
    }
}
