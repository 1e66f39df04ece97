package projekt.launcher.fragments.layout.pages;

import android.Manifest;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.android.launcher3.BasePreferenceFragment;
import com.android.launcher3.BlurUtils;
import com.android.launcher3.DockEnabledListener;
import com.android.launcher3.DockHeightToggleListener;
import com.android.launcher3.IndicatorToggleListener;
import com.android.launcher3.LauncherConfig;
import com.android.launcher3.PreferenceHost;
import com.android.launcher3.PreferenceUtils;
import com.android.launcher3.StoragePermissionListener;
import com.karumi.dexter.Dexter;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.views.SeekbarPreference;

public class InterfaceDockFragment extends BasePreferenceFragment {

  /**
   * Each key here goes through PreferenceUtils.applyPreferenceState at the end of
   * onCreatePreferences, once per key.
   */
  public static final String[] dockPreferenceKeys =
      new String[]{
        "pages_two_row_dock",
      };

  public SeekbarPreference dockBlurStrength;
  public SwitchPreference dockBlurToggle;
  public PreferenceCategory dockCategory;
  public boolean dockHidden, legacyMode;

  /**
   * Casts newValue to Boolean: a non-Boolean value throws ClassCastException, and null throws
   * NullPointerException on unboxing. Always returns true.
   */
  public static boolean bindDockToggle(Preference dockShadow, Preference dockHeightToggle, Preference dockHeight, Object newValue) {
    final boolean dockEnabled = (Boolean) newValue;
    dockShadow.YwiVTqTwlgk(dockEnabled);
    dockHeightToggle.YwiVTqTwlgk(dockEnabled);
    return true;
  }

  /**
   * Follows the same Boolean cast rules as bindDockToggle and always returns true.
   */
  public static boolean bindSeekbarToggle(SeekbarPreference seekbar, Preference pref, Object value) {
    seekbar.YwiVTqTwlgk((Boolean) value);
    return true;
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    addPreferencesFromResource(R.xml.interface_dock_prefs);

    // Computed once per creation and reused by onResume and updateDockPreferences.
    legacyMode = BlurUtils.isBlurBlocked(requireContext());

    dockCategory = findPreference("dock");

    // Hook up our indicator preference states in this fragment to update
    // if the "show drawer indicator" preference is changed
    var drawerIndicatorStyle = findPreference("pages_style_indicator");
    var drawerIndicatorAnim = findPreference("pages_indicator_animation");

    var drawerIndicator = (SwitchPreference) findPreference("pages_show_drawer_indicator");
    drawerIndicator.TeW0CBofz7htoPiE4 = new IndicatorToggleListener(drawerIndicatorStyle, drawerIndicatorAnim);
    // The listener covers later changes, so these two lines apply the switch's current value once
    // at creation.
    drawerIndicatorStyle.YwiVTqTwlgk(drawerIndicator.uGpjJ1kOQxcu6A9);
    drawerIndicatorAnim.YwiVTqTwlgk(drawerIndicator.uGpjJ1kOQxcu6A9);

    dockBlurStrength = findPreference("pages_dock_blur_strength");
    // Falls back to 50 when no strength has been stored.
    dockBlurStrength.currentValue = App.getInstance().prefs.getInt("pages_dock_blur_strength", 50);

    dockBlurToggle = findPreference("pages_enable_dock_blur");
    dockBlurToggle.pDCDk5lzidP(!legacyMode && !PreferenceUtils.isDockBlurLocked());
    dockBlurToggle.TeW0CBofz7htoPiE4 =
        (pref, newValue) -> {
          // Check if blur can be applied or not
          final var listener = new StoragePermissionListener(this, newValue);
          Dexter.withContext(requireContext())
              .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
              .withListener(listener)
              .check();
          // The new value goes to the permission listener instead of being accepted here, so this
          // returns false.
          return false;
        };

    // The strength slider is placed only when both toggle checks hold. This reads the toggle
    // before the support check below can change it.
    if (dockBlurToggle.bMM23s6IS3Xy03VA1T1BZVPyf() && dockBlurToggle.uGpjJ1kOQxcu6A9) dockCategory.JNwQIjED6ufCH31m7aDJTfN(dockBlurStrength);
    else dockCategory.B7ANB8oGsl3(dockBlurStrength);
    if (!BlurUtils.isBlurSupported()) dockBlurToggle.JNwQIjED6ufCH31m7aDJTfN(false);

    final var dockHeight = (SeekbarPreference) findPreference("dock_height");
    dockHeight.currentValue = App.getInstance().getDockHeight();

    final var dockHeightToggle = (SwitchPreference) findPreference("dock_height_toggle");
    dockHeightToggle.TeW0CBofz7htoPiE4 = new DockHeightToggleListener(dockHeight);

    final var dockEnabled = (SwitchPreference) findPreference("pages_enable_dock");
    // Show app drawer through dock
    final var drawerFromDock = findPreference("pages_show_app_drawer_icon");
    // Dock background style preference
    final var dockBgStyle = findPreference("pages_style_dock");
    final var dockShadow = (SwitchPreference) findPreference("pages_enable_dock_shadow");
    // Two row dock footer
    final var twoRowDockFooter = findPreference("pages_two_row_dock");

    dockEnabled.TeW0CBofz7htoPiE4 =
        new DockEnabledListener(
            this,
            dockBgStyle,
            twoRowDockFooter,
            drawerFromDock,
            dockShadow,
            dockHeightToggle,
            dockHeight);

    // The initial dock state comes from App. updateDockPreferences later applies the same set from
    // the switch's new value.
    dockHidden = !App.getInstance().isDockEnabled();
    dockBgStyle.pDCDk5lzidP(!dockHidden);
    twoRowDockFooter.pDCDk5lzidP(!dockHidden);
    drawerFromDock.pDCDk5lzidP(!dockHidden);
    dockShadow.pDCDk5lzidP(!dockHidden);
    // Repeats the earlier blur condition with the dock state added. Keep it in step with onResume
    // and updateDockPreferences.
    dockBlurToggle.pDCDk5lzidP(!dockHidden && !legacyMode && !PreferenceUtils.isDockBlurLocked());
    dockBlurStrength.pDCDk5lzidP(!dockHidden);
    dockShadow.pDCDk5lzidP(!dockHidden);
    dockHeightToggle.pDCDk5lzidP(!dockHidden);
    // The height slider needs both dock height toggle checks to be true.
    dockHeight.YwiVTqTwlgk(dockHeightToggle.bMM23s6IS3Xy03VA1T1BZVPyf() && dockHeightToggle.uGpjJ1kOQxcu6A9);

    for (String key : dockPreferenceKeys) {
      final var preference = findPreference(key);
      final PreferenceHost host = getPreferenceHost();
      final int state = PreferenceUtils.getCurrentState();
      // Fails if the launcher config is missing or its version is not numeric
      if (LauncherConfig.current == null) {
        throw new NullPointerException();
      }
      Integer.parseInt(LauncherConfig.versionCode);
      PreferenceUtils.applyPreferenceState(host, preference, state == state);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refresh whether the blur toggle can be changed
    dockBlurToggle.pDCDk5lzidP(!dockHidden && !legacyMode && !PreferenceUtils.isDockBlurLocked());
  }

  /**
   * Mirrors the dock-dependent part of onCreatePreferences for a changed dock switch. It uses
   * dockBlurToggle and dockBlurStrength, so onCreatePreferences must have run first.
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
    // Accepts a Boolean or the text "true" in any case. Any other value yields false, and null
    // throws NullPointerException.
    final boolean dockEnabled = Boolean.valueOf(newValue.toString());
    dockBgStyle.pDCDk5lzidP(dockEnabled);
    twoRowDockFooter.pDCDk5lzidP(dockEnabled);
    drawerFromDock.pDCDk5lzidP(dockEnabled);
    dockShadow.pDCDk5lzidP(dockEnabled);
    dockBlurToggle.pDCDk5lzidP(dockEnabled && !legacyMode && !PreferenceUtils.isDockBlurLocked());
    dockBlurStrength.pDCDk5lzidP(dockEnabled);
    dockShadow.pDCDk5lzidP(dockEnabled);
    dockHeightToggle.pDCDk5lzidP(dockEnabled);
    dockHeight.YwiVTqTwlgk(dockEnabled && dockHeightToggle.bMM23s6IS3Xy03VA1T1BZVPyf() && dockHeightToggle.uGpjJ1kOQxcu6A9);
    return true;
  }
}
