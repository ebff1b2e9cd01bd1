/*
 * Image view that derives its height from the width in its layout params and the drawable's
 * intrinsic size, capped at width times aspectRatio. setImageDrawable stores the intrinsic size as
 * an int[] tag and then tries to scale. A layout-change listener registered at construction is
 * removed once scaling succeeds, and a runnable is posted afterwards.
 */
package com.dordevik.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class FitWidthImageView extends AppCompatImageView {
    /**
     * Height cap as a fraction of the width; setAspectRatio replaces it.
     */
    private float aspectRatio = 0.5802469f;
    /**
     * Told how many pixels were cropped when the natural height exceeds the cap.
     */
    private OverflowListener overflowListener;
    private final OnLayoutChangeListener layoutChangeListener = new FitWidthLayoutListener(this);

    public FitWidthImageView(Context context) {
        this(context, null);
    }

    public FitWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view starts invisible; nothing in this class makes it visible.
        setVisibility(INVISIBLE);
        setAdjustViewBounds(true);
        addOnLayoutChangeListener(layoutChangeListener);
    }

    public FitWidthImageView setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    final void scaleToTagSize() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) return;
        int viewWidth = layoutParams.width;
        int allowedHeight = (int) (viewWidth * aspectRatio);
        // Only an explicit pixel width works: MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not
        // positive, so nothing happens.
        if (viewWidth <= 0) {
            return;
        }

        Object object = getTag();
        if (object == null) return;
        // The tag must be an int[] of at least {width, height}, as setImageDrawable stores it.
        int[] intrinsicSize = (int[]) object;
        int intrinsicWidth = intrinsicSize[0];
        int intrinsicHeight = intrinsicSize[1];
        // Drawables with no intrinsic size, such as colour drawables reporting -1, skip scaling
        // and keep the listener.
        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            // Removed so that scaling happens once; later layout changes no longer trigger it.
            removeOnLayoutChangeListener(layoutChangeListener);
            // Example: width 1000 and an 800x600 image give 750; the default cap is
            // (int)(1000*0.5802469) = 580, so the height becomes 580, CENTER_CROP applies and the
            // listener gets 170. An 800x400 image gives 500, which fits, so FIT_XY applies.
            int heightWithIntrinsicRatio = viewWidth * intrinsicHeight / intrinsicWidth;
            layoutParams.height = Math.min(heightWithIntrinsicRatio, allowedHeight);
            if (heightWithIntrinsicRatio <= allowedHeight) {
                setScaleType(ScaleType.FIT_XY);
            } else {
                setScaleType(ScaleType.CENTER_CROP);
                if (overflowListener != null) {
                    overflowListener.onOverflow(this, heightWithIntrinsicRatio - allowedHeight);
                }
            }
            post(new PostLayoutRunnable(this));
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A null drawable leaves the tag and the layout height unchanged.
        if (drawable != null) {
            setTag(new int[]{drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()});
            scaleToTagSize();
        }
    }
}
