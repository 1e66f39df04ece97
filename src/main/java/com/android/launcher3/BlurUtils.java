package com.android.launcher3;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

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
}
