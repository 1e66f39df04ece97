/*
 * Builds the app drawer settings screen from XML. A prediction switch adds or removes the
 * search-divider list, a blur switch routes its changes through a storage-permission check and
 * decides whether the blur-strength slider is shown, and the folder and tab entries navigate to
 * their own screens. legacyMode is set in onCreatePreferences and reused by onResume to re-enable
 * the blur switch, and the keys in drawerPreferenceKeys are locked by licence level at the end.
 */
package projekt.launcher.fragments.layout.pages;

import android.Manifest;
import android.os.Bundle;

import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.launcher3.BlurUtils;
import com.android.launcher3.DrawerStoragePermissionListener;
import com.android.launcher3.NavigationUtils;
import com.android.launcher3.SettingsConstants;
import com.android.launcher3.SettingsUtils;
import com.karumi.dexter.Dexter;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.views.SeekbarPreference;

public class InterfaceDrawerFragment extends PreferenceFragmentCompat {

  /**
   * Each key is passed to SettingsUtils.setPreferenceLocked at the end of onCreatePreferences, so
   * all of these keys must exist in the XML.
   */
  public static final String[] drawerPreferenceKeys =
      new String[]{
        "pref_show_predictions",
        "pages_drawer_folders",
        "pages_drawer_tabs",
      };

  public PreferenceCategory drawerCategory;
  public SeekbarPreference drawerBlurStrength;
  public SwitchPreference drawerBlurToggle;
  public boolean legacyMode;

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    addPreferencesFromResource(R.xml.interface_drawer_prefs);

    // Computed once per creation and reused in onResume.
    legacyMode = BlurUtils.isBlurBlocked(requireContext());

    drawerCategory = findPreference("drawer");

    // Search prediction divider
    final ListPreference dividerPreference = findPreference("app_search_prediction_divider");
    var predictionPref = (SwitchPreference) findPreference("pref_show_predictions");
    // The divider is added to or removed from the category rather than hidden, and returning true
    // lets the switch store its new value; value must be a Boolean for the cast.
    predictionPref.setOnPreferenceChangeListener((preference, value) -> {
        final boolean enabled = (boolean) value;
        if (enabled) {
            drawerCategory.addPreference(dividerPreference);
        } else {
            drawerCategory.removePreference(dividerPreference);
        }
        return true;
    });
    // The listener runs only on change, so the current state is applied once here for the first
    // display.
    if (predictionPref.isChecked()) drawerCategory.addPreference(dividerPreference);
    else drawerCategory.removePreference(dividerPreference);

    drawerBlurStrength = findPreference("pages_drawer_blur_strength");
    drawerBlurStrength.currentValue = App.getInstance().prefs.getInt("pages_drawer_blur_strength", 50);

    drawerBlurToggle = findPreference("pages_enable_drawer_blur");
    drawerBlurToggle.setEnabled(!legacyMode);
    drawerBlurToggle.setOnPreferenceChangeListener((preference, newValue) -> {
          final var listener = new DrawerStoragePermissionListener(this, newValue);
          Dexter.withContext(requireContext())
              .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
              .withListener(listener)
              .check();
          // Returning false keeps the switch as it is; the new value goes with the fragment to
          // DrawerStoragePermissionListener, which receives the outcome of the
          // READ_EXTERNAL_STORAGE check.
          return false;
        });

    // The slider is shown only if blur is not blocked and the switch is on, and this is decided
    // only at creation.
    if (drawerBlurToggle.isEnabled() && drawerBlurToggle.isChecked()) drawerCategory.addPreference(drawerBlurStrength);
    else drawerCategory.removePreference(drawerBlurStrength);
    if (!BlurUtils.isBlurSupported())
      drawerBlurToggle.setChecked(false);

    findPreference("pages_drawer_folders").setOnPreferenceClickListener((preference) -> {
        NavigationUtils.navigate(
            NavHostFragment.findNavController(this),
            R.id.action_interfaceDrawerFragment_to_drawerFolderFragment);
        // Returning false after navigating leaves the click unhandled, so the preference's default
        // click handling still runs.
        return false;
    });
      
      findPreference("pages_drawer_tabs").setOnPreferenceClickListener((preference) -> {
          NavigationUtils.navigate(
              NavHostFragment.findNavController(this),
              R.id.action_interfaceDrawerFragment_to_drawerTabFragment);
          return false;
      });

    // Each listed preference is locked when the security level equals the parsed Level3 value and
    // unlocked otherwise.
    for (String key : drawerPreferenceKeys) {
      final var preference = findPreference(key);
      final int state = SettingsUtils.getSecurityLevel();
      // Locked while the licence state is the unpaid level
      SettingsUtils.setPreferenceLocked(requireActivity(), preference, state == Integer.parseInt(SettingsConstants.INSTANCE.getLevel3()));
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refresh whether the blur toggle can be changed
    drawerBlurToggle.setEnabled(!legacyMode);
  }
}
