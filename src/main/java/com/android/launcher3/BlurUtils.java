/*
 * Decides whether the wallpaper blur may be used, is switched on and can be read, and blurs a
 * wallpaper bitmap on the CPU in two box passes. The memory check, the permission check, the
 * user's switch and the blur itself are separate calls.
 */
package com.android.launcher3;

import android.Manifest;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;

import projekt.launcher.App;

/**
 * Blur of the wallpaper behind the drawer, the dock and the recents.
 */
public final class BlurUtils {

    /** A low-memory device keeps the legacy look, without blur. */
    public static boolean isBlurBlocked(Context context) {
        return context.getSystemService(ActivityManager.class).isLowRamDevice();
    }

    /** The wallpaper can be read only with the storage permission. */
    public static boolean isBlurSupported() {
        return ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isBlurAllowed(Context context) {
        return !isBlurBlocked(context);
    }

    /** Whether the drawer's blurred background is switched on. */
    public static boolean isBlurEnabled() {
        // Off unless the preference has been set to true.
        return App.getLauncherPrefs().preferences.getBoolean("pages_enable_drawer_blur", false);
    }

    /** The wallpaper, as a bitmap. */
    public static Bitmap getBlurSource(Context context) {
        // Draws the wallpaper at its own size into a new bitmap, which is mutable and so can go
        // straight to blur.
        return BitmapUtils.fromDrawable(WallpaperManager.getInstance(context).getDrawable());
    }

    /**
     * Blurs the bitmap in place: a box blur across and then down, whose radius grows with the
     * strength (0 to 100) up to a twentieth of the bitmap's shorter side.
     */
    public static void blur(Context context, Bitmap bitmap, int strength) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For a 1080 × 2340 bitmap, strength 50 gives 1080 × 50 / 2000 = 27 px and strength 100
        // gives 54. Strength 0 still blurs, with radius 1.
        int radius = Math.max(1, Math.min(width, height) * strength / 2000);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The first pass runs along each row (step 1, rows width apart). The second runs along
        // each column (step width, columns 1 apart) over the rows already blurred.
        boxBlur(pixels, width, height, radius, 1, width);
        boxBlur(pixels, height, width, radius, width, 1);
        // setPixels needs a mutable bitmap.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Averages each pixel with its neighbours within the radius along one direction. */
    private static void boxBlur(int[] pixels, int length, int lines, int radius, int step, int lineStep) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                // The line is copied first so the averages read original values, not ones this
                // pass has already written.
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                int from = Math.max(0, i - radius);
                // The window is cut at the ends, so edge pixels average fewer neighbours: with
                // radius 27, pixel 0 averages pixels 0 to 27, so n = 28.
                int to = Math.min(length - 1, i + radius);
                for (int j = from; j <= to; j++) {
                    int c = line[j];
                    // Alpha uses an unsigned shift so the sign bit of an opaque colour does not
                    // spread; each channel sum is then divided by n, truncating.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                int n = to - from + 1;
                pixels[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
