/*
 * Reads one attribute of the context's theme at a time.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Reads values of the current theme.
 */
public final class AppUtils {

    public static boolean getBooleanAttr(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[] {attr});
        // Falls back to false, or to colour 0 below, when the theme does not set the attribute;
        // index 0 is the only attribute asked for.
        boolean value = array.getBoolean(0, false);
        // The array goes back to its pool, so it must not be read after this.
        array.recycle();
        return value;
    }

    public static int getAttrColor(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[] {attr});
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }
}
