/*
 * Builds the dock settings screen from an XML resource and wires its switches so that dependent
 * preferences are shown, hidden, enabled or disabled as their parent switch changes.
 * onCreatePreferences sets the initial states from stored values, and the change listeners apply
 * them again later. The dock switch goes through updateDockPreferences, which shares the
 * dockHidden and legacyMode fields with onResume. Blur changes are not stored directly but handed
 * to a storage-permission check, and the keys in dockPreferenceKeys are locked or unlocked by
 * licence level at the end.
 */
package projekt.launcher.fragments.layout.pages;

import android.Manifest;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.launcher3.BlurUtils;
import com.android.launcher3.PreferenceUtils;
import com.android.launcher3.SettingsConstants;
import com.android.launcher3.SettingsUtils;
import com.android.launcher3.StoragePermissionListener;
import com.karumi.dexter.Dexter;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.views.SeekbarPreference;

public class InterfaceDockFragment extends PreferenceFragmentCompat {

  /**
   * Each key here goes through SettingsUtils.setPreferenceLocked at the end of
   * onCreatePreferences, once per key.
   */
  public static final String[] dockPreferenceKeys =
      new String[]{
        "pages_two_row_dock",
      };

  /**
   * Kept as fields because onResume and updateDockPreferences change these preferences after
   * onCreatePreferences has looked them up.
   */
  public SeekbarPreference dockBlurStrength;
  public SwitchPreference dockBlurToggle;
  public PreferenceCategory dockCategory;
  /**
   * dockHidden mirrors the dock switch, from LauncherPrefs at creation and then from each change;
   * legacyMode holds BlurUtils' blocked result, read once at creation.
   */
  public boolean dockHidden, legacyMode;

  /**
   * Shows the first two preferences when newValue is true and hides them when it is false, then
   * returns true so the switch stores the value. newValue must be a Boolean or the cast throws.
   * Here it serves the drawer indicator switch, with the style and animation preferences as the
   * two targets.
   */
  public static boolean bindDockToggle(Preference dockShadow, Preference dockHeightToggle, Preference dockHeight, Object newValue) {
    final boolean dockEnabled = (Boolean) newValue;
    dockShadow.setVisible(dockEnabled);
    dockHeightToggle.setVisible(dockEnabled);
    return true;
  }

  /**
   * Ties the seekbar's visibility to the new Boolean value and returns true so the switch stores
   * it.
   */
  public static boolean bindSeekbarToggle(SeekbarPreference seekbar, Preference pref, Object value) {
    seekbar.setVisible((Boolean) value);
    return true;
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    addPreferencesFromResource(R.xml.interface_dock_prefs);

    // Read once here, so onResume and updateDockPreferences reuse the same answer instead of
    // asking BlurUtils again.
    legacyMode = BlurUtils.isBlurBlocked(requireContext());

    dockCategory = findPreference("dock");

    // Hook up our indicator preference states in this fragment to update
    // if the "show drawer indicator" preference is changed
    var drawerIndicatorStyle = findPreference("pages_style_indicator");
    var drawerIndicatorAnim = findPreference("pages_indicator_animation");

    var drawerIndicator = (SwitchPreference) findPreference("pages_show_drawer_indicator");
    drawerIndicator.setOnPreferenceChangeListener((preference, newValue) -> bindDockToggle(drawerIndicatorStyle, drawerIndicatorAnim, null, newValue));
    // Change listeners fire only on later changes, so the current checked state is applied by hand
    // for the first display.
    drawerIndicatorStyle.setVisible(drawerIndicator.isChecked());
    drawerIndicatorAnim.setVisible(drawerIndicator.isChecked());

    dockBlurStrength = findPreference("pages_dock_blur_strength");
    dockBlurStrength.currentValue = App.getInstance().prefs.getInt("pages_dock_blur_strength", 50);

    dockBlurToggle = findPreference("pages_enable_dock_blur");
    // The switch can be changed only when blur is not blocked and PreferenceUtils does not report
    // dock blur as locked; dock state narrows this further below.
    dockBlurToggle.setEnabled(!legacyMode && !PreferenceUtils.isDockBlurLocked());
    dockBlurToggle.setOnPreferenceChangeListener((pref, newValue) -> {
          // Check if blur can be applied or not
          final var listener = new StoragePermissionListener(this, newValue);
          Dexter.withContext(requireContext())
              .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
              .withListener(listener)
              .check();
          // Returning false leaves the stored value and checked state unchanged here; the new
          // value travels with the fragment to StoragePermissionListener, which receives the
          // outcome of Dexter's READ_EXTERNAL_STORAGE check.
          return false;
        });

    // The strength slider stays in the category only while blur is both changeable and on. For
    // example, with legacyMode true the switch is disabled, so the slider is removed even if the
    // switch is checked. This is decided once here and is not redone on later toggles.
    if (dockBlurToggle.isEnabled() && dockBlurToggle.isChecked()) dockCategory.addPreference(dockBlurStrength);
    else dockCategory.removePreference(dockBlurStrength);
    if (!BlurUtils.isBlurSupported()) dockBlurToggle.setChecked(false);

    final var dockHeight = (SeekbarPreference) findPreference("dock_height");
    // Seeded from LauncherPrefs, not from the App preference store that the blur strength reads.
    dockHeight.currentValue = App.getLauncherPrefs().getDockHeight();

    final var dockHeightToggle = (SwitchPreference) findPreference("dock_height_toggle");
    dockHeightToggle.setOnPreferenceChangeListener((preference, newValue) -> bindSeekbarToggle(dockHeight, preference, newValue));

    final var dockEnabled = (SwitchPreference) findPreference("pages_enable_dock");
    // Show app drawer through dock
    final var drawerFromDock = findPreference("pages_show_app_drawer_icon");
    // Dock background style preference
    final var dockBgStyle = findPreference("pages_style_dock");
    final var dockShadow = (SwitchPreference) findPreference("pages_enable_dock_shadow");
    // Two row dock footer
    final var twoRowDockFooter = findPreference("pages_two_row_dock");

    // The dock switch itself is passed as the pagesIndicator argument.
    dockEnabled.setOnPreferenceChangeListener((preference, newValue) -> updateDockPreferences(
            dockBgStyle,
            twoRowDockFooter,
            drawerFromDock,
            dockShadow,
            dockHeightToggle,
            dockHeight,
            preference,
            newValue));

    // The initial dock state comes from LauncherPrefs. updateDockPreferences later applies the same set from
    // the switch's new value.
    dockHidden = !App.getLauncherPrefs().isDockEnabled();
    dockBgStyle.setEnabled(!dockHidden);
    twoRowDockFooter.setEnabled(!dockHidden);
    drawerFromDock.setEnabled(!dockHidden);
    dockShadow.setEnabled(!dockHidden);
    dockBlurToggle.setEnabled(!dockHidden && !legacyMode && !PreferenceUtils.isDockBlurLocked());
    dockBlurStrength.setEnabled(!dockHidden);
    dockShadow.setEnabled(!dockHidden);
    dockHeightToggle.setEnabled(!dockHidden);
    // dockHeightToggle.isEnabled() was just set to !dockHidden, so the height slider appears only
    // when the dock is on and the height switch is checked.
    dockHeight.setVisible(dockHeightToggle.isEnabled() && dockHeightToggle.isChecked());

    // Each key's preference is passed straight to setPreferenceLocked, so every key must exist in
    // the XML; a non-numeric Level3 string would throw NumberFormatException from parseInt.
    for (String key : dockPreferenceKeys) {
      final var preference = findPreference(key);
      final int state = SettingsUtils.getSecurityLevel();
      // Locked while the licence state is the unpaid level
      SettingsUtils.setPreferenceLocked(requireActivity(), preference, state == Integer.parseInt(SettingsConstants.INSTANCE.getLevel3()));
    }
  }

  @Override
  public void onResume() {
    // Runs on every return to this screen, so a change in the dock-blur lock is picked up without
    // recreating the fragment.
    super.onResume();
    // Refresh whether the blur toggle can be changed
    dockBlurToggle.setEnabled(!dockHidden && !legacyMode && !PreferenceUtils.isDockBlurLocked());
  }

  /**
   * Applies the dock switch's new value to every dependent preference and returns true so the
   * switch stores it. It also updates dockHidden, which keeps the blur-switch rule in onResume in
   * step with the switch.
   */
  public boolean updateDockPreferences(
      Preference dockBgStyle,
      Preference twoRowDockFooter,
      Preference drawerFromDock,
      SwitchPreference dockShadow,
      SwitchPreference dockHeightToggle,
      SeekbarPreference dockHeight,
      Preference pagesIndicator,
      Object newValue) {
    // Parses through the string form: Boolean.TRUE gives "true" and so true, while any text other
    // than a case-insensitive "true" gives false.
    final boolean dockEnabled = Boolean.valueOf(newValue.toString());
    dockHidden = !dockEnabled;
    dockBgStyle.setEnabled(dockEnabled);
    twoRowDockFooter.setEnabled(dockEnabled);
    drawerFromDock.setEnabled(dockEnabled);
    dockShadow.setEnabled(dockEnabled);
    dockBlurToggle.setEnabled(dockEnabled && !legacyMode && !PreferenceUtils.isDockBlurLocked());
    dockBlurStrength.setEnabled(dockEnabled);
    dockShadow.setEnabled(dockEnabled);
    dockHeightToggle.setEnabled(dockEnabled);
    // For example, with the dock on and the height switch checked the slider is visible; with the
    // dock off it is hidden whatever the height switch says, because its enabled flag was just
    // cleared.
    dockHeight.setVisible(dockEnabled && dockHeightToggle.isEnabled() && dockHeightToggle.isChecked());
    return true;
  }
}
