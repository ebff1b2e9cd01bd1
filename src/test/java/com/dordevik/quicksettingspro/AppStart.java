/*
 * Launches the app and renders three of its views to PNG files. writePng measures a view at a
 * fixed width and unspecified height, lays it out, paints a background, draws the view onto an
 * ARGB bitmap and compresses it under target. writeScreen uses a window's decor view at its
 * current width. start has to run in order: WorkManager is set up before MainActivity launches,
 * the More settings intent comes from MainActivity's click, and the panel notification exists only
 * because the first launch's worker posted it. NATIVE graphics mode makes drawing produce real
 * pixels.
 */
package com.dordevik.quicksettingspro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.quicksettings.util.PostedPanel;
import com.dordevik.quicksettingspro.more.MoreSettings;

/**
 * Starts the app on its host, Robolectric: launches MainActivity as the launcher does, with
 * WorkManager set up as the host's start-up provider would, opens MoreSettings from it, and
 * writes target/main.png, target/more-settings.png and target/panel.png. Not one of the tests:
 * README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static void writePng(View view, int width, int background, String name) throws IOException {
        // Exact width with unspecified height lets the view report the full height of its content.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Taking the larger of measured and current height keeps a decor view that is already laid
        // out taller than its content from being cropped.
        int height = Math.max(view.getMeasuredHeight(), view.getHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is painted first so transparent areas come out dark grey for screens and
        // white for the panel.
        canvas.drawColor(background);
        view.draw(canvas);
        // The relative "target" directory resolves against the working directory and must already
        // exist, or FileOutputStream throws.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getAbsolutePath());
    }

    private static void writeScreen(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        writePng(root, root.getWidth(), Color.DKGRAY, name);
    }

    @Test
    public void start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The worker that MainActivity's first launch starts needs WorkManager initialised before
        // the activity is built.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);

        // Taking the launch intent from the package manager starts MainActivity with the same
        // intent the launcher would use.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        writeScreen(main, "main.png");

        main.findViewById(R.id.rl_main_more_settings).performClick();
        // Robolectric only records the started intent; MoreSettings is built from it by hand.
        Intent more = shadowOf(main).getNextStartedActivity();
        MoreSettings moreSettings = Robolectric.buildActivity(MoreSettings.class, more).setup().get();
        ShadowLooper.idleMainLooper();
        writeScreen(moreSettings, "more-settings.png");

        // The first launch's worker posted the panel.
        Notification panel = shadowOf(PostedPanel.notificationManager()).getNotification(218);
        FrameLayout shade = new FrameLayout(app);
        // The views are applied with the FrameLayout as parent so their layout params resolve as
        // in a container, then drawn 720 px wide.
        shade.addView(panel.contentView.apply(app, shade));
        writePng(shade, 720, Color.WHITE, "panel.png");
    }
}
