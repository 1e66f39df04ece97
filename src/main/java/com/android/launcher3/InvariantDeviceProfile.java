/*
 * Reads the drawer's column count once, and builds a new DeviceProfile on every call to
 * getDeviceProfile; nothing is cached.
 */
package com.android.launcher3;

import android.content.Context;

import projekt.launcher.R;

/**
 * The grid of the home screen and the drawer, the same on every display of the device.
 */
public class InvariantDeviceProfile {

    public final int numAllAppsColumns;

    public InvariantDeviceProfile(Context context) {
        // The same resource that DeviceProfile divides the width by to get its cell size.
        numAllAppsColumns = context.getResources().getInteger(R.integer.config_numAllAppsColumns);
    }

    /** The measures of this grid on the display of the given context. */
    public DeviceProfile getDeviceProfile(Context context) {
        return new DeviceProfile(context);
    }
}
