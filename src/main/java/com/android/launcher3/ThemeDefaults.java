/*
 * getQsbBackgroundTheme returns only DEFAULT or DARK, following the system night mode through
 * ThemeModeKt.isDarkTheme, the Kotlin extension called with the context as its receiver.
 */
package com.android.launcher3;

import android.content.Context;

import androidx.core.content.ContextCompat;

import projekt.launcher.R;

/**
 * The colours the launcher uses when the user has picked none: they follow the system theme.
 */
public final class ThemeDefaults {

    /** The search bar backgrounds, in the order of the qsb_background_hotseat colours. */
    public enum QsbBackgroundTheme { DEFAULT, DARK, BLACK, TRANSPARENT }

    public static int getDefaultGIconColor(Context context) {
        // ContextCompat resolves the colour against the context's theme where the platform
        // supports it.
        return ContextCompat.getColor(context, R.color.default_g_icon_color);
    }

    public static QsbBackgroundTheme getQsbBackgroundTheme(Context context) {
        return ThemeModeKt.isDarkTheme(context) == ThemeMode.DARK ? QsbBackgroundTheme.DARK : QsbBackgroundTheme.DEFAULT;
    }
}
