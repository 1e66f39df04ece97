package com.android.launcher3;

/** The status-bar icons over the drawer: following the theme, light or dark. */
public enum StatusBarIconStyle { DEFAULT, LIGHT, DARK }
