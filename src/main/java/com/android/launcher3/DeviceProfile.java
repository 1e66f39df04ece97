/*
 * Reads the display size, orientation and dimension resources once, in the constructor, into final
 * fields. A vertical bar layout, meaning a phone in landscape, sets a shelf along the left edge
 * and makes the drawer travel across the width. A turned display needs a new instance, which
 * listeners learn of through OnDeviceProfileChangeListener.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Surface;
import android.view.WindowManager;

import projekt.launcher.R;

/**
 * The home screen's measures on the current display. A phone held sideways gets a vertical bar
 * layout, with the dock at the side.
 */
public class DeviceProfile {

    /** Told when the profile changes, for example when the display turns. */
    public interface OnDeviceProfileChangeListener {
        void onDeviceProfileChanged(DeviceProfile dp);
    }

    public final int widthPx;
    public final int heightPx;
    public final boolean isLandscape;
    public final boolean isTablet;
    public final int rotation;
    public final int hotseatBarSize;
    /** The room beside an icon in its cell, on each side. */
    public final int iconWidth;
    /** The width of a cell of the drawer's grid. */
    public final int cellSize;
    /** The size of the icon labels, in px. */
    public final float iconTextSizeScale;
    /** How far the drawer travels between open and closed. */
    public final float allAppsTranslation;
    public final Rect insets = new Rect();
    public final Rect workspacePadding = new Rect();
    /** The dock's shelf beside the workspace in a vertical bar layout, else empty. */
    public final Rect shelfBounds = new Rect();

    public DeviceProfile(Context context) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        widthPx = res.getDisplayMetrics().widthPixels;
        heightPx = res.getDisplayMetrics().heightPixels;
        isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // A smallest width of 600 dp separates phone from tablet here, and a tablet never gets the
        // vertical bar layout.
        isTablet = config.smallestScreenWidthDp >= 600;
        rotation = context.getSystemService(WindowManager.class).getDefaultDisplay().getRotation();
        hotseatBarSize = res.getDimensionPixelSize(R.dimen.hotseat_bar_size);
        iconWidth = res.getDimensionPixelSize(R.dimen.icon_cell_padding);
        // For a 1080 px wide display and 5 columns, each cell is 216 px; the integer division
        // drops any remainder.
        cellSize = widthPx / res.getInteger(R.integer.config_numAllAppsColumns);
        iconTextSizeScale = res.getDimension(R.dimen.icon_text_size);
        // In the vertical bar layout the drawer travels across the width, otherwise up the height:
        // 2340 px on a 1080 × 2340 portrait phone.
        allAppsTranslation = isVerticalBarLayout() ? widthPx : heightPx;
        if (isVerticalBarLayout()) {
            // The shelf is a strip at x = 0, as wide as the bar and as tall as the display; in
            // other layouts it stays empty.
            shelfBounds.set(0, 0, hotseatBarSize, heightPx);
        }
    }

    public boolean isVerticalBarLayout() {
        return isLandscape && !isTablet;
    }

    /** Turned sideways the other way, with the dock at the left. */
    public boolean isSeascape() {
        return isVerticalBarLayout() && rotation == Surface.ROTATION_270;
    }
}
