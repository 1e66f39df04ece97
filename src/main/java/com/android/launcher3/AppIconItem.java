/*
 * Holds one launchable activity of a user, built from a LauncherActivityInfo. The icon bitmap is
 * filled in separately and is null until then.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;
import android.os.UserHandle;

/**
 * An installed app as the launcher shows it: its title and the activity that it starts.
 */
public class AppIconItem {
    public CharSequence title;
    public final ComponentName componentName;
    public final UserHandle user;
    /** What the icon cache looks the icon up by. */
    public final ComponentName iconKey;
    public Bitmap iconBitmap;

    public AppIconItem(Context context, LauncherActivityInfo info, UserHandle user) {
        title = info.getLabel();
        componentName = info.getComponentName();
        this.user = user;
        // The key is the component itself, so it does not tell users apart.
        iconKey = componentName;
    }
}
