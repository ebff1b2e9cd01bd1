/*
 * Abstract activity shown as a dialog-styled window. Its final onCreate may finish at once when
 * the subclass opts in and CheckUtils.isBlocked is true. Otherwise it inflates the subclass view,
 * sizes and styles the window from the overridable hooks, may post a delayed task, binds
 * ButterKnife and calls onViewReady. A back press that comes before BaseActivity's interval plays
 * a rotation shake on the root view instead of closing. onDestroy removes any posted task.
 */
package com.dordevik.base;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;

import com.dordevik.utils.CheckUtils;
import com.dordevik.utils.HandlerUtils;
import com.dordevik.utils.KeyframeUtils;
import com.dordevik.utils.ScreenUtils;

/**
 * 继承BaseActivity并实现对话框的样式
 * 内部实现ButterKnife注解，onViewReady相当于onCreate最后一步
 */
public abstract class BaseDialogActivity extends BaseActivity {

    /**
     * Set when onCreate returned early, in which case rootView, the window setup and the bindings
     * never happened.
     */
    protected boolean dismissedOnCreate = false;


    /**
     * The same Runnable instance is posted in onCreate and removed in onDestroy, so the removal
     * matches the post.
     */
    private final Runnable autoFinishTask = new AutoFinishTask(this);

    private View rootView;

    /**
     * Created on the first early back press and reused after that.
     */
    private Animator rotateAnimator;


    protected abstract View createContentView();

    //准备完成，创建View之后调用
    protected void onViewReady() {
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both resources means no transition animation when the activity closes.
        overridePendingTransition(0, 0);
    }

    protected boolean shouldSkipOnCreate() {
        return false;
    }

    protected int getHorizontalMargin() {
        return 0;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getWindowAnimations() {
        return android.R.style.Animation_Activity;
    }

    // 阴影层透明度
    protected float getDimAmount() {
        return 0;
    }

    // 32位RGBA格式
    protected int getWindowFormat() {
        return PixelFormat.RGBA_8888;
    }

    // 高度是否占满
    protected boolean isMatchParentHeight() {
        return false;
    }

    // 点击外部是否返回即关闭页面
    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

    protected long getAutoFinishDelay() {
        return 0L;
    }

    // 抖动动画
    protected Animator createBackAnimator(View rootView) {
        return createShakeAnimator(rootView);
    }

    private Animator createShakeAnimator(View target) {
        Keyframe[] keyframes = KeyframeUtils.createKeyframes(6 * 6 + 3, 2f, new ShakeKeyframeProvider(this));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, PropertyValuesHolder.ofKeyframe(View.ROTATION, keyframes));
        // A null interpolator gives linear timing, so the keyframe fractions alone shape the
        // ROTATION motion over 1200 ms.
        animator.setInterpolator(null);
        animator.setDuration(1200);
        return animator;
    }

    private void configureWindow() {
        Window window = getWindow();
        // Width is the screen width minus the margin on both sides (<<1 doubles it): a 1080 px
        // screen with a 48 px margin gives 984.
        window.setLayout(ScreenUtils.getScreenWidth() - (getHorizontalMargin() << 1), isMatchParentHeight() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(getGravity());
        window.setFormat(getWindowFormat());
        window.setWindowAnimations(getWindowAnimations());
        window.setDimAmount(getDimAmount());

        // When true, a touch outside the window finishes the activity.
        setFinishOnTouchOutside(isCancelableOnTouchOutside());
    }

    @Override
    public void onBackPressed() {
        //  当返回间隔不够时自定义点击后的样子
        if (super.isIntervalElapsed()) {
            super.onBackPressed();
        } else {
            // Early presses shake instead of closing; a running animation is not restarted, so
            // repeated presses don't stack.
            if (rotateAnimator == null) rotateAnimator = createBackAnimator(rootView);
            if (!rotateAnimator.isRunning()) rotateAnimator.start();
        }
    }

    // 在onCreate之前检查是否需要finish当前的activity
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // BaseActivity's setup (start time, status-bar padding) runs before the skip check.
        super.onCreate(savedInstanceState);
        // 不合法则finish,return
        if (shouldSkipOnCreate() && (CheckUtils.isBlocked())) {
            finish();
            dismissedOnCreate = true;
            return;
        }
        // 这里调用创建View(由子类实现)
        rootView = createContentView();
        //rootView绑定到Activity上
        setContentView(rootView);
        configureWindow();
        long autoFinishDelay = getAutoFinishDelay();
        if (autoFinishDelay > 0) {
            HandlerUtils.postDelayed(autoFinishTask, autoFinishDelay);
        }
        // Binding comes after setContentView so the views exist, and onViewReady comes last so
        // subclasses see the bound fields.
        ButterKnife.bind(this);
        onViewReady();
    }

    @Override
    protected void onDestroy() {
        // Removes a pending task so it cannot run after the activity is destroyed.
        HandlerUtils.removeCallbacks(autoFinishTask);
        super.onDestroy();
    }
}
