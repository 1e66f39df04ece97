/*
 * Loads activity icons through the PackageManager on each call and turns them into bitmaps at
 * their own size; nothing is kept between calls.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Gives the icons of installed apps.
 */
public class IconCache {

    private final PackageManager packageManager;

    public IconCache(Context context) {
        packageManager = context.getPackageManager();
    }

    /** The activity's icon, or the system's default icon when the app is gone. */
    public Drawable getItemIcon(ComponentName component) {
        try {
            return packageManager.getActivityIcon(component);
        } catch (PackageManager.NameNotFoundException e) {
            return packageManager.getDefaultActivityIcon();
        }
    }

    public static Bitmap createIconBitmap(Drawable icon) {
        // Same as BitmapUtils.fromDrawable: the intrinsic size, at least 1 px.
        return BitmapUtils.fromDrawable(icon);
    }
}
