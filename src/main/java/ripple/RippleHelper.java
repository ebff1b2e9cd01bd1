package ripple;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import drawable.RippleDrawable;

/**
 * Gives a view a ripple on touch and stands as its click listener, handing clicks on to the
 * listener set here.
 */
public class RippleHelper implements View.OnClickListener {
    private RippleDrawable rippleDrawable;
    private View.OnClickListener onClickListener;

    /**
     * Wraps the view's background in a ripple of the theme's highlight colour.
     */
    public void attach(View view, Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray attributes = context.obtainStyledAttributes(attributeSet,
                new int[]{android.R.attr.colorControlHighlight}, defStyleAttr, defStyleRes);
        int rippleColor = attributes.getColor(0, 0x33000000);
        attributes.recycle();
        rippleDrawable = new RippleDrawable(view.getBackground(), rippleColor);
        view.setBackground(rippleDrawable);
    }

    /**
     * Starts the ripple where a touch goes down and ends it when the touch ends; true when the
     * ripple took the event.
     */
    public boolean handleTouchEvent(MotionEvent motionEvent) {
        if (rippleDrawable == null) {
            return false;
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                rippleDrawable.start(motionEvent.getX(), motionEvent.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rippleDrawable.release();
                return true;
            default:
                return false;
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }
}
