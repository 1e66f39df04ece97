/*
 * Passes the drawer fragment's category, blur strength and blur toggle, together with the granted
 * flag, to StoragePermissionListener, which does the work.
 */
package com.android.launcher3;

import projekt.launcher.fragments.layout.pages.InterfaceDrawerFragment;

/**
 * Turns the blur of the drawer screen on or off once the storage permission is granted.
 */
public class DrawerStoragePermissionListener extends StoragePermissionListener {

    public DrawerStoragePermissionListener(InterfaceDrawerFragment fragment, Object grantedFlag) {
        super(fragment, fragment.drawerCategory, fragment.drawerBlurStrength, fragment.drawerBlurToggle, grantedFlag);
    }
}
