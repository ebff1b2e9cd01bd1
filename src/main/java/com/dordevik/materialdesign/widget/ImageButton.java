/*
 * Gives an AppCompat image button a ripple by attaching a RippleHelper at construction and routing
 * clicks, touches and background changes through it. The helper sits in the view's own
 * click-listener slot, and the overridden setOnClickListener passes the caller's listener to the
 * helper.
 */
package com.dordevik.materialdesign.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import ripple.RippleHelper;
import drawable.RippleDrawable;

public class ImageButton extends AppCompatImageButton {

    private final RippleHelper rippleHelper = new RippleHelper();

    private void setupRipple(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        rippleHelper.attach(this, context, attributeSet, defStyleAttr, defStyleRes);
    }

    private void initialize(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // Calling super bypasses the override below, which would otherwise hand the helper to
        // itself; it runs before attach.
        super.setOnClickListener(rippleHelper);
        setupRipple(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public ImageButton(Context context) {
        super(context);
        initialize(context, null, 0, 0);
    }

    public ImageButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(context, attributeSet, 0, 0);
    }

    public ImageButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initialize(context, attributeSet, defStyleAttr, 0);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        final boolean handled = super.onTouchEvent(motionEvent);
        // Super runs first and its result is stored, so the helper sees every event even when
        // super already handled it; writing handled || helper would skip the helper then.
        return this.rippleHelper.handleTouchEvent(motionEvent) || handled;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        final Drawable background = this.getBackground();
        // A plain drawable set over an existing RippleDrawable becomes the ripple's inner
        // background rather than replacing it; otherwise super takes it.
        if (background instanceof RippleDrawable && !(drawable instanceof RippleDrawable)) {
            ((RippleDrawable)background).setBackground(drawable);
            return;
        }
        super.setBackgroundDrawable(drawable);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        rippleHelper.setOnClickListener(onClickListener);
    }
}
