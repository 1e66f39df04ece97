package projekt.launcher.fragments.layout.pages;

import android.Manifest;
import android.os.Bundle;

import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.android.launcher3.BasePreferenceFragment;
import com.android.launcher3.BlurUtils;
import com.android.launcher3.OverviewStoragePermissionListener;
import com.karumi.dexter.Dexter;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.views.SeekbarPreference;

public class InterfaceRecentsFragment extends BasePreferenceFragment {

  public PreferenceCategory recentTasksCategory;
  public SeekbarPreference overviewBlurStrength;
  public SwitchPreference overviewBlurToggle;

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    addPreferencesFromResource(R.xml.interface_recents_prefs);

    recentTasksCategory = findPreference("pc_recent_tasks");

    // Read from App.getSharedPrefs under the same key as the preference, defaulting to 50.
    overviewBlurStrength = findPreference("pref_enable_overview_blur_strength");
    overviewBlurStrength.currentValue =
        App.getSharedPrefs()
            .getInt("pref_enable_overview_blur_strength", 50);

    overviewBlurToggle = findPreference("pref_enable_overview_blur");
    // Re-evaluated here and again in each onResume, since no result is cached.
    overviewBlurToggle.pDCDk5lzidP(!(BlurUtils.isBlurBlocked(requireContext())));
    overviewBlurToggle.TeW0CBofz7htoPiE4 =
        (preference, newValue) -> {
          final var listener = new OverviewStoragePermissionListener(this, newValue);
          Dexter.withContext(requireContext())
              .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
              .withListener(listener)
              .check();
          // The new value goes to OverviewStoragePermissionListener instead of being accepted
          // here.
          return false;
        };
    // The strength slider is placed only when both toggle checks hold. They are read before the
    // support check below.
    if (overviewBlurToggle.bMM23s6IS3Xy03VA1T1BZVPyf() && overviewBlurToggle.uGpjJ1kOQxcu6A9) recentTasksCategory.JNwQIjED6ufCH31m7aDJTfN(overviewBlurStrength);
    else recentTasksCategory.B7ANB8oGsl3(overviewBlurStrength);
    if (!BlurUtils.isBlurSupported()) overviewBlurToggle.JNwQIjED6ufCH31m7aDJTfN(false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refresh whether the blur toggle can be changed
    overviewBlurToggle.pDCDk5lzidP(!(BlurUtils.isBlurBlocked(requireContext())));
  }
}
