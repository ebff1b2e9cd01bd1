package com.dordevik.utils;

import android.animation.Keyframe;

import com.dordevik.base.ShakeKeyframeProvider;

public abstract class KeyframeUtils {

    /**
     * count keyframes spread evenly over the animation, the i-th holding the provider's value
     * for i scaled by amplitude.
     */
    public static Keyframe[] createKeyframes(int count, float amplitude, ShakeKeyframeProvider provider) {
        Keyframe[] keyframes = new Keyframe[count];
        for (int i = 0; i < count; i++) {
            keyframes[i] = Keyframe.ofFloat(i / (float) (count - 1), provider.getValue(i, count) * amplitude);
        }
        return keyframes;
    }
}
