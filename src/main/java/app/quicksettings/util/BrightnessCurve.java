package app.quicksettings.util;

/**
 * Float helpers for the brightness curve in SystemToggles.
 */
public abstract class BrightnessCurve {

    /**
     * Where value lies between start and stop: 0 at start, 1 at stop.
     */
    public static float norm(float start, float stop, float value) {
        return (value - start) / (stop - start);
    }

    /**
     * The point at amount (0..1) of the way from start to stop; the inverse of norm.
     */
    public static float lerp(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }

    public static float square(float value) {
        return value * value;
    }

    public static float exp(float value) {
        return (float) Math.exp(value);
    }

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }

    /**
     * Natural logarithm, the inverse of exp.
     */
    public static float log(float value) {
        return (float) Math.log(value);
    }
}
