/*
 * Wraps the launcher's private SharedPreferences file and turns stored keys into the values the
 * launcher uses: booleans, ARGB colors, percentage scales converted to floats, enum modes and file
 * paths. Most getters follow one pattern: a toggle key decides whether a custom value is read or a
 * fixed fallback (usually -1 or 1f) is returned. Some fall back to theme colors, the device
 * profile or system resources instead. A few getters also repair storage by removing a value they
 * cannot map, so reading can write, and each setter writes one key and commits synchronously.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import projekt.launcher.R;

/**
 * Holds one Context and the preferences opened from it; every getter reads SharedPreferences on
 * each call, so a value changed elsewhere shows up without rebuilding this object.
 */
public final class LauncherPrefs {

    /**
     * Kept as passed and used for resources, colors, system services and theme defaults for the
     * object's whole lifetime.
     */
    public final Context appContext;
    public final SharedPreferences preferences;

    public LauncherPrefs(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        appContext = context;
        Intrinsics.checkNotNullParameter(context, "context");
        // Mode 0 is MODE_PRIVATE; getPreferences opens the same file name, so the instance and
        // static paths see the same data.
        SharedPreferences sharedPreferences = context.getSharedPreferences("projekt.launcher_preferences", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026RENCES_KEY, MODE_PRIVATE)");
        preferences = sharedPreferences;
    }
    
    /**
     * Static counterpart for callers without an instance; it does not share the instance field but
     * opens the same private file.
     */
    public static final SharedPreferences getPreferences(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences("projekt.launcher_preferences", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026RENCES_KEY, MODE_PRIVATE)");
        return sharedPreferences;
    }

    // Uses the system icon mask if the platform defines one, else the bundled round shape
    public final String getDefaultIconShapePath() {
        // The mask lives in the framework package, so it is found by name rather than by a
        // compiled id; getIdentifier yields 0 when the platform lacks it.
        int identifier = appContext.getResources().getIdentifier("config_icon_mask", "string", "android");
        int i = identifier == 0 ? R.string.round_icon_shape_path : identifier;
        String string = appContext.getString(i);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(resId)");
        return string;
    }
    
    public final int getGlowOverflow() {
        // -1 is a sentinel for glow being off, not a percentage; with glow on, a missing value
        // defaults to 100.
        return isGradientGlowEnabled() ? preferences.getInt("pref_glow_overflow", 100) : -1;
    }


    public final int getDockHeight() {
        // Both branches give 100 unless the toggle is on and a height was saved, so callers always
        // get a usable value.
        return preferences.getBoolean("dock_height_toggle", false) ? preferences.getInt("dock_height", 100) : 100;
    }

    public final int getDrawerQsbColor() {
        int defaultGIconColor;
        // The custom toggle wins; otherwise the G icon gets the theme default only when the
        // colored G option is on, and -1 (all bits set, opaque white as an ARGB int) otherwise.
        if (preferences.getBoolean("pref_drawer_qsb_color_toggle", false)) {
            defaultGIconColor = preferences.getInt("pref_gicon_qsb_drawer_color", -1);
        } else {
            defaultGIconColor = isColoredGSearchBarEnabled() ? ThemeDefaults.getDefaultGIconColor(appContext) : -1;
        }
        return defaultGIconColor;
    }

    public final boolean isCustomIconTextColorEnabled() {
        return preferences.getBoolean("pref_enable_custom_icon_text_color", false);
    }

    public final float getDockIconTextScale() {
        // Stored as a whole percent and divided by 100: a saved 85 becomes 0.85f. With custom dock
        // text off the scale is 1f whatever was saved.
        return isCustomDockIconTextEnabled() ? ((float)(preferences.getInt("pref_custom_dock_icon_text_scale", 100))) / 100f : 1f;
    }

    public final boolean isDrawIconBackShape() {
        return preferences.getBoolean("pref_draw_icon_back_shape", false);
    }

    public final int getDrawerQsbBackgroundColor() {
        int rez;
        if (preferences.getBoolean("pref_drawer_qsb_color_toggle", false)) {
            rez = preferences.getInt("pref_drawer_qsb_color", -1);
        } else {
            // The theme enum's ordinal picks one of four hotseat colors; any ordinal above 3
            // reaches the default branch and throws NoWhenBranchMatchedException, so each theme
            // value needs a case here.
            int ordinal = ThemeDefaults.getQsbBackgroundTheme(appContext).ordinal();
            switch (ordinal) {
            case 0:
                rez = ContextCompat.getColor(appContext, R.color.qsb_background_hotseat_default);
                break;
            case 1:
                rez = ContextCompat.getColor(appContext, R.color.qsb_background_hotseat_dark);
                break;
            case 2:
                rez = ContextCompat.getColor(appContext, R.color.qsb_background_hotseat_black);
                break;
            case 3:
                rez = ContextCompat.getColor(appContext, R.color.qsb_background_hotseat_transparent);
                break;
            default:
                throw new NoWhenBranchMatchedException();
            }
        }
        return rez;
    }

    public final float getDockIconSize() {
        // Uses the same custom dock text toggle as getDockIconTextScale, so one switch enables
        // both; a saved 120 gives 1.2f.
        return isCustomDockIconTextEnabled() ? ((float)(preferences.getInt("pref_custom_dock_icon_size", 100))) / 100f : 1f;
    }

    public final boolean isDockSearchBarShown() {
        return preferences.getBoolean("pref_show_dock_search_bar", true);
    }

    public final boolean isDrawerSearchBarShown() {
        return preferences.getBoolean("pref_show_drawer_search_bar", true);
    }

    public final int getFolderBackgroundColor() {
        return preferences.getBoolean("pref_folder_background_color_toggle", false) ? preferences.getInt("pref_folder_background_color", -1) : -1;
    }

    public final float getFolderIconTextScale() {
        // Folder text scale and folder icon size share the folder tweaks toggle; a saved 90 gives
        // 0.9f, otherwise 1f.
        return isFolderTweaksEnabled() ? (((float) (preferences.getInt("pref_custom_folder_icon_text_scale", 100))) / 100f) : 1f;
    }

    public final float getIconTextScale() {
        // Gated by the custom icon text color toggle rather than a separate size toggle;
        // getIconSize uses the same gate.
        return isCustomIconTextColorEnabled() ? (((float) (preferences.getInt("pref_custom_icon_text_scale", 100))) / 100f) : 1f;
    }

    public final boolean isWorkspaceIconTextEnabled() {
        // True whenever custom workspace text is off; the stored label switch only matters once
        // that mode is on, where it defaults to showing labels.
        return !isWorkspaceIconTextColorEnabled() || preferences.getBoolean("pref_enable_workspace_icon_text", true);
    }

    public final boolean isDockIconTextColorEnabled() {
        return preferences.getBoolean("pref_custom_dock_icon_text_color_toggle", false);
    }

    public final int getIconTextColor() {
        return preferences.getBoolean("pref_custom_icon_text_color_toggle", false) ? preferences.getInt("pref_custom_icon_text_color", -1) : -1;
    }

    public final int getSmartspaceColor() {
        return preferences.getBoolean("pref_smartspace_color_toggle", false) ? preferences.getInt("pref_smartspace_color", -1) : -1;
    }

    public final int getDrawerBackgroundColor() {
        return isCustomDrawerBackgroundEnabled() ? preferences.getInt("pref_custom_drawer_background_color", -1) : -1;
    }

    public final ImmersiveMode getImmersiveMode() {
        // DISABLED serves both as the mapping for show_both and as the fallback when the stored
        // string matches no case.
        ImmersiveMode imm = ImmersiveMode.DISABLED;
        String str = preferences.getString("status_navigation_bars", "show_both");
        if (str != null) {
            switch (str) {
            case "show_both":
                return imm;
            case "hide_both":
                return ImmersiveMode.ENABLED;
            case "sb_only":
                return ImmersiveMode.HIDE_NAVIGATION_BAR;
            case "nav_only":
                return ImmersiveMode.HIDE_STATUS_BAR;
            default:
                break;
            }
        }

        // Unknown value: log it and drop the stored preference
        PrefsLogger.logWarning("Immersive mode ", str, " not supported", "Preferences");
        PrefsLogger.removePref(preferences, "editor", "status_navigation_bars");

        return imm;
    }

    public final float getFolderIconSize() {
        return isFolderTweaksEnabled() ? (((float) (preferences.getInt("pref_custom_folder_icon_size", 100))) / 100f) : 1f;
    }

    public final int getDrawIconShapeColor() {
        return preferences.getInt("pref_draw_icon_shape_color_mode_color", -1);
    }

    public final boolean isCustomDockIconTextEnabled() {
        // This key gates dock text scale, dock icon size and whether the dock label switch is
        // consulted at all.
        return preferences.getBoolean("pref_enable_custom_dock_icon_text_color", false);
    }

    public final void setFontName(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
        editor.putString("pref_font_name", value);
        // commit blocks until the write is done and its result is not checked; a null value clears
        // the key, as putString with null does.
        editor.commit();
    }

    public final boolean isSmartspaceInDock() {
        return preferences.getBoolean("pref_show_smartspace_in_dock", false);
    }

    public final int getDrawerScrollIndicator() {
        // The theme's G icon color is both the default for a missing stored value and the result
        // when the toggle is off, so ThemeDefaults is called in whichever branch runs.
        return preferences.getBoolean("pref_drawer_scroll_indicator_toggle", false) ? preferences.getInt("pref_drawer_scroll_indicator", ThemeDefaults.getDefaultGIconColor(appContext)) : ThemeDefaults.getDefaultGIconColor(appContext);
    }

    public final File getFontFile() {
        String string = preferences.getString("pref_font_path", null);
        // Null when no path was saved; the File is built from the string without checking that it
        // exists.
        File file = string != null ? new File(string) : null;
        return file;
    }

    public final boolean isWorkspaceIconTextColorEnabled() {
        return preferences.getBoolean("pref_enable_custom_workspace_icon_text_color", false);
    }

    public final void setDrawerTabs(String value) {
        // Unlike setFontName, a null value fails this parameter check before anything is written.
        Intrinsics.checkNotNullParameter(value, "value");
        SharedPreferences.Editor editor = preferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
        editor.putString("drawer_tabs", value);
        editor.commit();
    }

    public final Set<String> getCalendarEvents() {
        // A new empty LinkedHashSet is the default each call when nothing is stored; a set
        // returned by getStringSet must not be modified by callers.
        Set<String> set = preferences.getStringSet("pref_calendar_events_values", new LinkedHashSet<>());
        Intrinsics.checkNotNull(set);

        return set;
    }

    public final boolean isPredictionsShown() {
        return preferences.getBoolean("pref_show_predictions", false);
    }

    public final boolean isColoredGSearchBarEnabled() {
        return preferences.getBoolean("pref_show_search_bar_colored_g", false);
    }

    public final int getDrawerColumns() {
        // The device profile default is evaluated before the lookup on every call, so this needs
        // LauncherAppState.instance even when a column count is stored.
        return preferences.getInt("pref_drawer_columns", getInvariantDeviceProfile().numAllAppsColumns);
    }

    public final boolean isOriginalGSearchBarEnabled() {
        return preferences.getBoolean("pref_show_search_bar_original_g", false);
    }

    public final int getDockIconTextColor() {
        return isDockIconTextColorEnabled() ? preferences.getInt("pref_custom_dock_icon_text_color", -1) : -1;
    }

    public final boolean isCustomDrawerBackgroundEnabled() {
        return preferences.getBoolean("pref_enable_custom_drawer_background", false);
    }

    public final String getOverrideIconShape() {
        String str = preferences.getString("pref_override_icon_shape", "");
        Intrinsics.checkNotNull(str);
        Intrinsics.checkNotNullExpressionValue(str, "prefs.getString(KEY_OVERRIDE_ICON_SHAPE, \"\")!!");
        // Allowed values come from a string array resource; indexOf compares with equals, so a
        // stored shape must match an entry exactly to survive.
        String[] stringArray = appContext.getResources().getStringArray(R.array.icon_shape_override_paths_values);
        Intrinsics.checkNotNullExpressionValue(stringArray, "context.resources.getStr\u2026pe_override_paths_values)");
        // Drop a stored shape that is no longer among the offered values
        if (-1 == ArraysKt.indexOf(stringArray, str)) {
            PrefsLogger.removePref(preferences, "editor", "pref_override_icon_shape");
        }
        // Read again after the possible removal so a dropped value yields the empty default
        // instead of the stale string.
        str = preferences.getString("pref_override_icon_shape", "");
        Intrinsics.checkNotNull(str);

        return str;
    }

    public final int getGradientBottomGlowColor() {
        return isGradientGlowEnabled() ? preferences.getInt("pref_enable_custom_gradient_bottom_glow_color", -1) : -1;
    }

    public final boolean isWorkspaceSearchBarShown() {
        return preferences.getBoolean("pref_show_workspace_search_bar", false);
    }

    public final float getIconSize() {
        return isCustomIconTextColorEnabled() ? (((float) (preferences.getInt("pref_custom_icon_size", 100))) / 100f) : 1f;
    }

    public final boolean isSmartspaceEventsShown() {
        return preferences.getBoolean("pref_smartspace_show_events", false);
    }

    /**
     * Gates the glow overflow and both glow colors; each of those returns -1 while this is off.
     */
    public final boolean isGradientGlowEnabled() {
        return preferences.getBoolean("pref_enable_custom_gradient_glow", false);
    }

    public final String getTemperatureUnit() {
        String unit;
        TelephonyManager telephonyManager = ContextCompat.getSystemService(appContext, TelephonyManager.class);
        // Without a TelephonyManager this stays null, skips the locale fallback and later compares
        // unequal to the US code, giving a Celsius default.
        String networkCountryIso = telephonyManager != null ? telephonyManager.getNetworkCountryIso() : null;
        if (networkCountryIso != null) {
            // An empty network country, as when no network is registered, falls back to the
            // default locale's country.
            if (networkCountryIso.length() == 0) {
                Locale locale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale, "Locale.getDefault()");
                networkCountryIso = locale.getCountry();
                Intrinsics.checkNotNullExpressionValue(networkCountryIso, "Locale.getDefault().country");
            } else {
                Intrinsics.checkNotNull(networkCountryIso);
            }
        }

        Locale locale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale, "Locale.US");
        // Case-insensitive: a network ISO of "us" matches Locale.US's "US" and picks
        // use_fahrenheit, any other country picks use_celsius. This only sets the default; a
        // stored unit wins.
        String values = StringsKt.equals(networkCountryIso, locale.getCountry(), true) ? "use_fahrenheit" : "use_celsius";
        unit = preferences.getString("pref_temperature_unit", values);
        Intrinsics.checkNotNull(unit);

        return unit;
    }

    public final boolean isDockIconTextEnabled() {
        // Unlike the workspace and drawer label checks, the stored switch defaults to false here,
        // so turning on custom dock text hides dock labels until the user enables them.
        return !isCustomDockIconTextEnabled() || preferences.getBoolean("pref_enable_dock_icon_text", false);
    }

    public final int getGradientTopGlowColor() {
        return isGradientGlowEnabled() ? preferences.getInt("pref_enable_custom_gradient_top_glow_color", -1) : -1;
    }

    public final void setDrawerFolders(String value) {
        // Same write pattern as setDrawerTabs under its own key; a null value is rejected before
        // the editor is opened.
        Intrinsics.checkNotNullParameter(value, "value");
        SharedPreferences.Editor editor = preferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
        editor.putString("drawer_folders", value);
        editor.commit();
    }

    public final int getDockIndicatorColor() {
        return preferences.getBoolean("pref_dock_indicator_color_toggle", false) ? preferences.getInt("pref_dock_indicator_color", -1) : -1;
    }

    public final boolean isFolderMultipleLinesEnabled() {
        // Both the folder tweaks toggle and the multiple-lines switch must be on; either one off
        // gives false.
        return isFolderTweaksEnabled() && preferences.getBoolean("pref_enable_icon_multiple_lines_folder", false);
    }

    public final boolean isWallpaperDimmerEnabled() {
        return preferences.getBoolean("wallpaper_dimmer_toggle", false);
    }

    public final InvariantDeviceProfile getInvariantDeviceProfile() {
        // Reads the static instance directly; if it is null the check throws, so this works only
        // after the app state exists.
        LauncherAppState appState = LauncherAppState.instance;
        Intrinsics.checkNotNullExpressionValue(appState, "LauncherAppState.getInstanceNoCreate()");
        InvariantDeviceProfile invariantDeviceProfile = appState.invariantDeviceProfile;
        Intrinsics.checkNotNullExpressionValue(invariantDeviceProfile, "LauncherAppState.getInst\u2026().invariantDeviceProfile");
        return invariantDeviceProfile;
    }

    public final int getWorkspaceIconTextColor() {
        return preferences.getBoolean("pref_custom_workspace_icon_text_color_toggle", false) ? preferences.getInt("pref_custom_workspace_icon_text_color", -1) : -1;
    }

    public final int getWorkspaceQsbBackgroundColor() {
        int color;
        if (preferences.getBoolean("pref_workspace_qsb_color_toggle", false)) {
            color = preferences.getInt("pref_workspace_qsb_color", -1);
        } else {
            // Same theme-to-color mapping as getDrawerQsbBackgroundColor, but gated by the
            // workspace toggle instead of the drawer one.
            int ordinal = ThemeDefaults.getQsbBackgroundTheme(appContext).ordinal();
            switch (ordinal) {
            case 0:
                color = ContextCompat.getColor(appContext, R.color.qsb_background_hotseat_default);
                break;
            case 1:
                color = ContextCompat.getColor(appContext, R.color.qsb_background_hotseat_dark);
                break;
            case 2:
                color = ContextCompat.getColor(appContext, R.color.qsb_background_hotseat_black);
                break;
            case 3:
                color = ContextCompat.getColor(appContext, R.color.qsb_background_hotseat_transparent);
                break;
            default:
                throw new NoWhenBranchMatchedException();
            }
        }
        return color;
    }


    public final int getWorkspaceQsbColor() {
        // Shares the workspace toggle with getWorkspaceQsbBackgroundColor, so enabling it applies
        // both saved colors at once; with it off the G color follows the colored G option.
        return preferences.getBoolean("pref_workspace_qsb_color_toggle", false) ? preferences.getInt("pref_gicon_qsb_color", -1) : (isColoredGSearchBarEnabled() ? ThemeDefaults.getDefaultGIconColor(appContext) : -1);
    }

    public final String getWeatherLocation() {
        // Null when no location was saved, since the default passed is null.
        String str = preferences.getString("pref_weather_owm_location", null);
        return str;
    }

    public final boolean isMinusOneEnabled() {
        // Defaults to true, unlike most toggles here, which default to false until the user turns
        // them on.
        return preferences.getBoolean("pref_enable_minus_one", true);
    }

    public final void setFontPath(File value) {
        SharedPreferences.Editor edit = preferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(edit, "editor");
        // A null file removes the key, so getFontFile returns null afterwards rather than an empty
        // path.
        if (value != null) {
            edit.putString("pref_font_path", value.getAbsolutePath());
        } else {
            edit.remove("pref_font_path");
        }
        edit.commit();
    }

    public final boolean isSesameSearchEnabled() {
        return preferences.getBoolean("pref_enable_sesame_search", false);
    }

    public final boolean isSesameLongpressEnabled() {
        return preferences.getBoolean("pref_enable_sesame_longpress", false);
    }

    public final boolean isSesameWorkspaceSearchEnabled() {
        return preferences.getBoolean("pref_enable_sesame_workspace_search", false);
    }

    public final float getWorkspaceIconTextScale() {
        return isWorkspaceIconTextColorEnabled() ? (((float) (preferences.getInt("pref_custom_workspace_icon_text_scale", 100))) / 100f) : 1f;
    }

    public final float getWorkspaceIconSize() {
        // Workspace text scale and icon size share one toggle; a saved 110 gives 1.1f, otherwise
        // 1f.
        return isWorkspaceIconTextColorEnabled() ? (((float) (preferences.getInt("pref_custom_workspace_icon_size", 100))) / 100f) : 1f;
    }

    public final int getDrawerOpacity() {
        // -1 marks the custom drawer background as off; with it on, a missing opacity defaults to
        // 100.
        return isCustomDrawerBackgroundEnabled() ? preferences.getInt("pref_drawer_opacity_level", 100) : -1;
    }

    public final boolean isTwoRowDockEnabled() {
        return preferences.getBoolean("pages_two_row_dock", false);
    }

    public final String getSwipeUpAction() {
        // all_apps is returned when nothing is stored; the value is not checked against known
        // actions.
        String str = preferences.getString("pref_swipe_up_action", "all_apps");
        Intrinsics.checkNotNull(str);

        return str;
    }

    public final boolean isAppDrawerLabelEnabled() {
        // When custom icon text is on, drawer labels default to shown until the stored switch
        // turns them off.
        return !isCustomIconTextColorEnabled() || preferences.getBoolean("pref_enable_app_drawer_label_label", true);
    }

    public final boolean isDockEnabled() {
        return preferences.getBoolean("pages_enable_dock", true);
    }

    public final int getDockBackgroundColor() {
        return preferences.getBoolean("pref_dock_background_color_toggle", false) ? preferences.getInt("pref_dock_background_color", -1) : -1;
    }

    public final int getFolderIconTextColor() {
        return preferences.getBoolean("pref_custom_folder_icon_text_color_toggle", false) ? preferences.getInt("pref_custom_folder_icon_text_color", -1) : -1;
    }

    public final LockScreenMode getLockScreenMode() {
        // DEVICE_ADMIN is both what the stored default maps to and the fallback after an unknown
        // value is removed.
        LockScreenMode lockScreenMode = LockScreenMode.DEVICE_ADMIN;
        String str = preferences.getString("pref_lock_screen_mode", "screen_lock_device_admin");
        if (str != null) {
            switch (str) {
            case "screen_lock_rooted":
                return LockScreenMode.ROOT;
            case "screen_lock_device_admin":
                return lockScreenMode;
            case "screen_lock_accessibility":
                return LockScreenMode.ACCESSIBILITY;
            default:
                break;
            }
        }

        // Unknown value: log it and drop the stored preference
        PrefsLogger.logWarning("Screen lock mode {", str, "} not supported", "Preferences");
        PrefsLogger.removePref(preferences, "editor", "pref_lock_screen_mode");

        return lockScreenMode;
    }

    public final String getIconShapePath() {
        String s = getOverrideIconShape();

        // An empty override, including one just dropped by getOverrideIconShape because it is no
        // longer offered, falls through to the system mask or the bundled round shape.
        return s.length() == 0 ? getDefaultIconShapePath() : s;
    }

    public final boolean isFolderTweaksEnabled() {
        return preferences.getBoolean("pref_enable_custom_folder_tweaks", false);
    }

    public final boolean isWorkTabShown() {
        return preferences.getBoolean("pref_show_work_tab", true);
    }
}
