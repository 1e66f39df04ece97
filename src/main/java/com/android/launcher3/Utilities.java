/*
 * clamp(1.4, 0, 1) gives 1; if min exceeds max, min wins.
 */
package com.android.launcher3;

/**
 * Small numeric helpers.
 */
public final class Utilities {

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
