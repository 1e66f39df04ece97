/*
 * Each state carries a fixed drawer progress and a bit mask of the elements it shows, and callers
 * test one bit with AND: NORMAL & WORKSPACE is non-zero, while ALL_APPS & WORKSPACE is zero.
 */
package com.android.launcher3;

/**
 * The states of the home screen, with where the drawer stands in each and which elements show.
 */
public enum LauncherState {
    /**
     * The flags are named through the class because their simple names cannot be used before they
     * are declared.
     */
    NORMAL(1f, LauncherState.HOTSEAT_ICONS | LauncherState.WORKSPACE),
    ALL_APPS(0f, LauncherState.ALL_APPS_HEADER | LauncherState.SCRIM),
    OVERVIEW(1f, LauncherState.SCRIM);

    public static final int HOTSEAT_ICONS = 4;
    public static final int WORKSPACE = 8;
    public static final int ALL_APPS_HEADER = 0x10;
    public static final int SCRIM = 0x20;

    private final float verticalProgress;
    private final int visibleElements;

    LauncherState(float verticalProgress, int visibleElements) {
        this.verticalProgress = verticalProgress;
        this.visibleElements = visibleElements;
    }

    public float getVerticalProgress(Launcher launcher) {
        return verticalProgress;
    }

    public int getVisibleElements(Launcher launcher) {
        return visibleElements;
    }
}
