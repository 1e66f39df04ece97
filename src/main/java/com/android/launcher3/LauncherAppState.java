package com.android.launcher3;

/**
 * The launcher's shared state, set up by the application.
 */
public class LauncherAppState {

    public static LauncherAppState instance;

    public final InvariantDeviceProfile invariantDeviceProfile;

    public LauncherAppState(InvariantDeviceProfile invariantDeviceProfile) {
        this.invariantDeviceProfile = invariantDeviceProfile;
    }
}
