package com.android.launcher3;

/** How the launcher locks the screen. */
public enum LockScreenMode { ROOT, DEVICE_ADMIN, ACCESSIBILITY }
