/*
 * The one shared INSTANCE hands out the level as a string, which callers parse with
 * Integer.parseInt.
 */
package com.android.launcher3;

/**
 * Constants of the settings: the licence level of the unpaid version.
 */
public final class SettingsConstants {

    public static final SettingsConstants INSTANCE = new SettingsConstants();

    public String getLevel3() {
        return "3";
    }
}
