/*
 * Builds the recents settings screen from XML and wires its blur switch. Changes to the switch are
 * not saved directly but are passed with the fragment to a storage-permission check. The
 * blur-strength slider is placed in the recent-tasks category only when the switch is both
 * changeable and on. Blur blocking is asked of BlurUtils again in onResume instead of being kept
 * in a field.
 */
package projekt.launcher.fragments.layout.pages;

import android.Manifest;
import android.os.Bundle;

import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.launcher3.BlurUtils;
import com.android.launcher3.OverviewStoragePermissionListener;
import com.karumi.dexter.Dexter;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.views.SeekbarPreference;

public class InterfaceRecentsFragment extends PreferenceFragmentCompat {

  public PreferenceCategory recentTasksCategory;
  public SeekbarPreference overviewBlurStrength;
  public SwitchPreference overviewBlurToggle;

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    addPreferencesFromResource(R.xml.interface_recents_prefs);

    recentTasksCategory = findPreference("pc_recent_tasks");

    // Read from App's preferences under the same key as the preference, defaulting to 50.
    overviewBlurStrength = findPreference("pref_enable_overview_blur_strength");
    overviewBlurStrength.currentValue =
        App.getInstance().prefs
            .getInt("pref_enable_overview_blur_strength", 50);

    overviewBlurToggle = findPreference("pref_enable_overview_blur");
    overviewBlurToggle.setEnabled(!(BlurUtils.isBlurBlocked(requireContext())));
    overviewBlurToggle.setOnPreferenceChangeListener((preference, newValue) -> {
          final var listener = new OverviewStoragePermissionListener(this, newValue);
          Dexter.withContext(requireContext())
              .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
              .withListener(listener)
              .check();
          // Returning false leaves the switch untouched here; OverviewStoragePermissionListener
          // receives the new value along with the outcome of the READ_EXTERNAL_STORAGE check.
          return false;
        });
    // For example, when blur is blocked the switch is disabled, so the slider is removed even if
    // the switch is checked; this is decided only at creation.
    if (overviewBlurToggle.isEnabled() && overviewBlurToggle.isChecked()) recentTasksCategory.addPreference(overviewBlurStrength);
    else recentTasksCategory.removePreference(overviewBlurStrength);
    if (!BlurUtils.isBlurSupported()) overviewBlurToggle.setChecked(false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refresh whether the blur toggle can be changed
    overviewBlurToggle.setEnabled(!(BlurUtils.isBlurBlocked(requireContext())));
  }
}
