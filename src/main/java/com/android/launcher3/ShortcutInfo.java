/*
 * Keeps the component as a flattened string and rebuilds a ComponentName only when asked for it.
 */
package com.android.launcher3;

import android.content.ComponentName;

/**
 * An app in a drawer folder or tab, stored by its flattened component name.
 */
public class ShortcutInfo {
    public String title;
    public String componentName;
    public boolean isDrawerFolder;

    public ShortcutInfo(AppIconItem item) {
        title = String.valueOf(item.title);
    }

    public ComponentName getTargetComponent() {
        // A null name gives null, and unflattenFromString also returns null for a string without a
        // slash.
        return componentName == null ? null : ComponentName.unflattenFromString(componentName);
    }
}
