/*
 * Maps the configuration's night mode to ThemeMode.
 */
package com.android.launcher3

import android.content.Context
import android.content.res.Configuration

/** Whether the system shows light or dark colours. */
enum class ThemeMode { LIGHT, DARK }

/**
 * The infix and binds tighter than ==, so the masking happens first; NIGHT_NO and UNDEFINED both
 * give LIGHT.
 */
fun Context.isDarkTheme(): ThemeMode =
    if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) ThemeMode.DARK
    else ThemeMode.LIGHT
