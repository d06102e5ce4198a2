package com.e1c.mobile;

import android.view.animation.Interpolator;

public final class ExponentialDecelerateInterpolator implements Interpolator {
    private static final float factor = 100.f;
    /**
     * With factor 100, normalizer is 1/0.99, so x = 0 maps to 0, x = 1 maps to 1 and x = 0.5 maps
     * to about 0.91.
     */
    public static final float normalizer = 1.f / (float)(1.0f - Math.pow(factor, -1.0f));

    public ExponentialDecelerateInterpolator() {}

    public float getInterpolation(float x) {
        return (float) (1.0f - Math.pow(factor, -x)) * normalizer;
    }
}
