/*
 * Checks that LauncherPrefs getters turn raw stored values into usable settings. Values behind a
 * toggle that is off give neutral results. Percentages become scale factors. Unknown mode strings
 * and rejected shape strings are removed from storage. The temperature unit falls back to the
 * network country when none is stored.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import projekt.launcher.App;
import projekt.launcher.R;

@RunWith(RobolectricTestRunner.class)
public class LauncherPrefsTest {

    private final LauncherPrefs prefs = App.getLauncherPrefs();
    /**
     * The same store the getters read, so values written here through edit() are seen by prefs.
     */
    private final SharedPreferences stored = App.getInstance().prefs;

    @Test
    public void togglesOffGiveNeutralValuesWhateverIsStored() {
        // Only values are written, with no toggles, so every getter below must ignore them.
        stored.edit().putInt("pref_glow_overflow", 40).putInt("dock_height", 70)
                .putInt("pref_custom_icon_text_scale", 125).putInt("pref_drawer_opacity_level", 30)
                .putInt("pref_folder_background_color", 0xFF112233).commit();
        assertEquals(-1, prefs.getGlowOverflow());
        // Off dock height toggle: 100, not the stored 70.
        assertEquals(100, prefs.getDockHeight());
        // A scale of 1 means unscaled text, whatever percentage is stored.
        assertEquals(1f, prefs.getIconTextScale(), 0f);
        assertEquals(-1, prefs.getDrawerOpacity());
        assertEquals(-1, prefs.getFolderBackgroundColor());
        assertTrue(prefs.isWorkspaceIconTextEnabled());
        assertEquals(-1, prefs.getDrawerQsbColor());
        // With its toggle off, the search bar background comes from the default hotseat colour
        // resource.
        assertEquals(App.getInstance().getColor(R.color.qsb_background_hotseat_default), prefs.getDrawerQsbBackgroundColor());
    }

    @Test
    public void togglesOnReadStoredValuesAndPercentagesBecomeScales() {
        // Each value is written together with the toggle that enables it.
        stored.edit().putBoolean("pref_enable_custom_gradient_glow", true).putInt("pref_glow_overflow", 40)
                .putBoolean("dock_height_toggle", true).putInt("dock_height", 70)
                .putBoolean("pref_enable_custom_icon_text_color", true).putInt("pref_custom_icon_text_scale", 125)
                .putBoolean("pref_enable_custom_folder_tweaks", true).putInt("pref_custom_folder_icon_size", 80)
                .putBoolean("pref_enable_custom_workspace_icon_text_color", true)
                .putBoolean("pref_enable_workspace_icon_text", false)
                .putBoolean("pref_drawer_qsb_color_toggle", true).putInt("pref_drawer_qsb_color", 0xFF123456)
                .commit();
        assertEquals(40, prefs.getGlowOverflow());
        assertEquals(70, prefs.getDockHeight());
        // Percentages become scales: 125 gives 1.25 and, two lines down, the folder icon size of
        // 80 gives 0.8.
        assertEquals(1.25f, prefs.getIconTextScale(), 0f);
        // No icon size is stored, so its scale stays 1.
        assertEquals(1f, prefs.getIconSize(), 0f);
        assertEquals(0.8f, prefs.getFolderIconSize(), 0f);
        assertFalse(prefs.isWorkspaceIconTextEnabled());
        assertEquals(0xFF123456, prefs.getDrawerQsbBackgroundColor());
        // No column count is stored, so the getter gives 5.
        assertEquals(5, prefs.getDrawerColumns());
    }

    @Test
    public void settersStoreTheirValues() {
        prefs.setDrawerTabs("[1]");
        prefs.setDrawerFolders("[2]");
        prefs.setFontPath(new File("/fonts/a.ttf"));
        assertEquals("[1]", stored.getString("drawer_tabs", null));
        assertEquals("[2]", stored.getString("drawer_folders", null));
        // The path is stored as an absolute path, and getFontFile builds a File from it.
        assertEquals(new File("/fonts/a.ttf").getAbsolutePath(), prefs.getFontFile().getPath());
        // Setting null clears the path, so the getter returns null.
        prefs.setFontPath(null);
        assertNull(prefs.getFontFile());
    }

    @Test
    public void unknownModesAndShapesAreDropped() {
        // Known strings map to enum constants: "sb_only" gives HIDE_NAVIGATION_BAR and
        // "screen_lock_rooted" gives ROOT.
        stored.edit().putString("status_navigation_bars", "sb_only").putString("pref_lock_screen_mode", "screen_lock_rooted").commit();
        assertEquals(ImmersiveMode.HIDE_NAVIGATION_BAR, prefs.getImmersiveMode());
        assertEquals(LockScreenMode.ROOT, prefs.getLockScreenMode());

        // For unknown or rejected strings the getters return their defaults and remove the stored
        // key, as the contains checks below show.
        stored.edit().putString("status_navigation_bars", "bogus").putString("pref_lock_screen_mode", "bogus")
                .putString("pref_override_icon_shape", "M1,1Z").commit();
        assertEquals(ImmersiveMode.DISABLED, prefs.getImmersiveMode());
        assertEquals(LockScreenMode.DEVICE_ADMIN, prefs.getLockScreenMode());
        assertEquals(prefs.getDefaultIconShapePath(), prefs.getIconShapePath());
        assertFalse(stored.contains("status_navigation_bars"));
        assertFalse(stored.contains("pref_lock_screen_mode"));
        assertFalse(stored.contains("pref_override_icon_shape"));

        // This closed square path is accepted and returned as stored.
        stored.edit().putString("pref_override_icon_shape", "M0,0H100V100H0Z").commit();
        assertEquals("M0,0H100V100H0Z", prefs.getIconShapePath());
    }

    @Test
    public void temperatureUnitFollowsTheNetworkCountry() {
        // With no stored unit, US gives fahrenheit and DE gives celsius. A stored unit then
        // overrides the country.
        TelephonyManager telephony = App.getInstance().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkCountryIso("US");
        assertEquals("use_fahrenheit", prefs.getTemperatureUnit());
        shadowOf(telephony).setNetworkCountryIso("DE");
        assertEquals("use_celsius", prefs.getTemperatureUnit());
        stored.edit().putString("pref_temperature_unit", "use_fahrenheit").commit();
        assertEquals("use_fahrenheit", prefs.getTemperatureUnit());
    }
}
