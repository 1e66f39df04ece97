/*
 * Shared interpolator instances; the platform interpolators here keep no state, so one instance
 * can serve many animations at once.
 */
package com.android.launcher3;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

/**
 * The interpolators the launcher's animations share.
 */
public final class Interpolators {
    public static final Interpolator LINEAR = new LinearInterpolator();
    public static final Interpolator DECELERATE = new DecelerateInterpolator();
    /**
     * The cubic Bézier with control points (0.4, 0) and (0.2, 1): a quick start that eases into
     * the end.
     */
    public static final Interpolator FAST_OUT_SLOW_IN = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    /**
     * Factor 1.5 makes showing ease out, and hiding ease in, more strongly than the default factor
     * 1.
     */
    public static final Interpolator showInterpolator = new DecelerateInterpolator(1.5f);
    public static final Interpolator hideInterpolator = new AccelerateInterpolator(1.5f);
}
