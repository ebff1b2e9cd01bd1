/*
 * Base activity that, during onCreate, keeps the soft keyboard hidden and locks the screen to
 * portrait on every SDK except 26. It also applies an optional background to the content root and
 * draws the content under a transparent status bar, padding the content by the bar's height. Back
 * presses are dropped until more than getMinIntervalMillis has passed since onCreate. Subclasses
 * change this behaviour by overriding the protected hooks.
 */
package com.dordevik.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dordevik.utils.ScreenUtils;
import com.dordevik.utils.ViewUtils;

@SuppressLint("Registered")
public class BaseActivity extends FragmentActivity {
    /**
     * Set in onCreate; it is the baseline for the back-press interval.
     */
    private long startTime;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Hook; returning null leaves the content root's background untouched.
     */
    protected Drawable getBackgroundDrawable() {
        return null;
    }

    protected int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight();
    }

    protected final boolean isIntervalElapsed() {
        // Default example: with onCreate at t, a press at t+300 gives false and a press at t+600
        // gives true. If isIntervalCheckEnabled returns false, the result is false at any time.
        return System.currentTimeMillis() - startTime > getMinIntervalMillis() && isIntervalCheckEnabled();
    }

    protected long getMinIntervalMillis() {
        return 500L;
    }

    protected boolean isIntervalCheckEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Presses that come too early are dropped without any feedback.
        if (isIntervalElapsed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Portrait is requested on every SDK level other than 26 (O); on 26 the manifest
        // orientation stays in effect.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The content frame holds whatever a subclass later passes to setContentView, so the
        // background and padding set here apply to that content.
        ViewGroup root = findViewById(android.R.id.content);
        //如果有设置主体背景则show出来
        if (getBackgroundDrawable() != null) {
            ViewUtils.setBackground(root, getBackgroundDrawable());
        }

        applyStatusBarPadding(window, root);
    }

    private void applyStatusBarPadding(Window window, ViewGroup root) {
        // Below KitKat nothing changes, not even the padding.
        if (ScreenUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            // 延伸状态栏到内容
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and above, the translucent flag that was just added is replaced by
                // layout-fullscreen flags and a transparent bar colour; on KitKat it stays set.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                View decorView = window.getDecorView();
                if (decorView != null)
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                // 更新窗口标记并确保我们绘制背景，这样我们就可以透明地控制状态栏。
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

            }
            // The content now extends under the status bar, so the top padding equal to the bar's
            // height keeps the children below it.
            root.setPadding(0, getStatusBarHeight(), 0, 0);
            //当我们给一个控件添加 setClipToPadding(false)时，他的paddingTop和paddingBottom就起作用了
            root.setClipToPadding(false);
        }
    }

}
