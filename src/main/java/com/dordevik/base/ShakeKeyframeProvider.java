package com.dordevik.base;

import android.app.Activity;

/**
 * Rotation values of the back-press shake: from rest, swinging to alternate sides with a swing
 * that shrinks evenly, and back to rest at the last keyframe.
 */
public class ShakeKeyframeProvider {

    /**
     * Made for the activity whose content shakes; the values do not depend on it.
     */
    ShakeKeyframeProvider(Activity activity) {
    }

    public float getValue(int index, int count) {
        if (index == 0 || index == count - 1) {
            return 0f;
        }
        float swing = 1f - index / (float) (count - 1);
        return index % 2 == 0 ? -swing : swing;
    }
}
