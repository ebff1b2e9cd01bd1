/*
 * Lays out children linearly and adds the same ripple handling as the image button: a RippleHelper
 * attached at construction, kept as the view's click listener, and fed every touch event. Caller
 * click listeners and plain background drawables are routed into the helper and the ripple rather
 * than replacing them.
 */
package com.dordevik.materialdesign.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import ripple.RippleHelper;
import drawable.RippleDrawable;

public class RippleLayout extends LinearLayout {

    /**
     * Assigned in each constructor after super returns, so it is still null while the LinearLayout
     * constructor runs; initialize needs it set first.
     */
    private final RippleHelper rippleHelper;

    private void setupRipple(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        rippleHelper.attach(this, context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * defStyleRes reaches here as 0 from every constructor.
     */
    private void initialize(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super.setOnClickListener(rippleHelper);
        setupRipple(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public RippleLayout(Context context) {
        super(context);
        rippleHelper = new RippleHelper();
        initialize(context, null, 0, 0);
    }

    public RippleLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        rippleHelper = new RippleHelper();
        initialize(context, attributeSet, 0, 0);
    }

    public RippleLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        rippleHelper = new RippleHelper();
        initialize(context, attributeSet, defStyleAttr, 0);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        final boolean handled = super.onTouchEvent(motionEvent);
        // The helper result is ORed after super's, so a true from either marks the event consumed,
        // and the helper is called even when super already returned true.
        return this.rippleHelper.handleTouchEvent(motionEvent) || handled;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        final Drawable background = this.getBackground();
        // Example: with a ripple background, a ColorDrawable becomes the ripple's inner background
        // and the ripple keeps drawing; passing another RippleDrawable replaces the whole
        // background.
        if (background instanceof RippleDrawable && !(drawable instanceof RippleDrawable)) {
            ((RippleDrawable)background).setBackground(drawable);
            return;
        }
        super.setBackgroundDrawable(drawable);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        // The listener goes to the helper only; the view keeps the helper as its click listener.
        rippleHelper.setOnClickListener(onClickListener);
    }
}
