/*
 * Locked exactly while unpaid, because getSecurityLevel returns 0 once paid and this same parsed
 * constant otherwise.
 */
package com.android.launcher3;

/**
 * The licence lock as the dock screen asks for it.
 */
public final class PreferenceUtils {

    public static boolean isDockBlurLocked() {
        return SettingsUtils.getSecurityLevel() == Integer.parseInt(SettingsConstants.INSTANCE.getLevel3());
    }
}
