/*
 * Draws the wrapped background and then, while active, a circle centred on the touch point. Its
 * radius grows from 0 to the bounds' diagonal over 300 ms. Each frame before full size calls
 * invalidateSelf to ask for the next one, and the full circle then stays until release. Bounds set
 * on this drawable are passed on to the background.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A view's background with a ripple on top: from the touched point a circle of the ripple colour
 * grows over 300 ms until it covers the bounds, and stays until release.
 */
public class RippleDrawable extends Drawable {
    private static final long DURATION_MILLIS = 300L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable background;
    private float centerX;
    private float centerY;
    private long startTime;
    private boolean active;

    public RippleDrawable(Drawable background, int rippleColor) {
        this.background = background;
        paint.setColor(rippleColor);
    }

    /**
     * The drawable drawn under the ripple; null for none.
     */
    public void setBackground(Drawable background) {
        this.background = background;
        if (background != null) {
            background.setBounds(getBounds());
        }
        invalidateSelf();
    }

    public void start(float x, float y) {
        centerX = x;
        centerY = y;
        startTime = SystemClock.uptimeMillis();
        active = true;
        invalidateSelf();
    }

    public void release() {
        active = false;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (background != null) {
            background.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (background != null) {
            background.draw(canvas);
        }
        if (active) {
            Rect bounds = getBounds();
            // Elapsed time over 300 ms, capped at 1: 150 ms after start gives 0.5, so the radius
            // is half the diagonal.
            float progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) DURATION_MILLIS);
            // No point inside the bounds is farther than the diagonal from any corner, so at full
            // size the circle covers the whole view.
            float maxRadius = (float) Math.hypot(bounds.width(), bounds.height());
            canvas.drawCircle(centerX, centerY, maxRadius * progress, paint);
            if (progress < 1f) {
                invalidateSelf();
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter reach only the ripple paint; the background is drawn
        // unchanged.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
