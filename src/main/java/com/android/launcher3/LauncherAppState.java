/*
 * Holds one shared set of launcher objects: App.onCreate builds it once and stores it in the
 * static instance, while the launcher field stays null until something assigns it.
 */
package com.android.launcher3;

import android.content.Context;

/**
 * The launcher's shared state, set up by the application: the grid, the icons and the running
 * home screen, if any.
 */
public class LauncherAppState {

    public static LauncherAppState instance;

    public final InvariantDeviceProfile invariantDeviceProfile;
    public final IconCache iconCache;
    public Launcher launcher;

    public LauncherAppState(Context context) {
        invariantDeviceProfile = new InvariantDeviceProfile(context);
        iconCache = new IconCache(context);
    }
}
