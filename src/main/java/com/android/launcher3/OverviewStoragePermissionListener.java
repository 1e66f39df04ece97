/*
 * Connects the shared storage-permission handling to the recents page by handing the superclass
 * that fragment's recent-tasks category, blur strength and blur toggle, with the flag passed on
 * unchanged.
 */
package com.android.launcher3;

import projekt.launcher.fragments.layout.pages.InterfaceRecentsFragment;

/**
 * Turns the blur of the recents screen on or off once the storage permission is granted.
 */
public class OverviewStoragePermissionListener extends StoragePermissionListener {

    public OverviewStoragePermissionListener(InterfaceRecentsFragment fragment, Object grantedFlag) {
        super(fragment, fragment.recentTasksCategory, fragment.overviewBlurStrength, fragment.overviewBlurToggle, grantedFlag);
    }
}
