/*
 * Replaces WallpaperManager.getDrawable, when the class is registered as a shadow, with a small
 * synthetic image. The colours let a test or screenshot tell the two halves of the wallpaper
 * apart.
 */
package projekt.launcher;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's wallpaper service (Robolectric's own wallpaper shadow does not load on
 * this SDK): the wallpaper is a bitmap, left half red and right half blue.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {

    @Implementation
    protected Drawable getDrawable() {
        // 64 by 128 pixels, filled blue first.
        Bitmap wallpaper = Bitmap.createBitmap(64, 128, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.BLUE);
        // Paints columns 0 to 31 in every row red, which is exactly the left half of the 64-pixel
        // width.
        for (int y = 0; y < 128; y++) {
            for (int x = 0; x < 32; x++) {
                wallpaper.setPixel(x, y, Color.RED);
            }
        }
        // A new bitmap and drawable are built on every call, so callers never share one instance.
        return new BitmapDrawable(Resources.getSystem(), wallpaper);
    }
}
