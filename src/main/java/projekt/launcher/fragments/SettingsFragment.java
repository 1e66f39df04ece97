package projekt.launcher.fragments;

import android.os.Bundle;

import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceFragmentCompat;

import com.android.launcher3.NavigationUtils;

import projekt.launcher.R;

/**
 * The root of the settings: one entry for each settings screen.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings_preferences, rootKey);
        findPreference("interface").setOnPreferenceClickListener(preference -> {
            NavigationUtils.navigate(NavHostFragment.findNavController(this), R.id.action_settingsFragment_to_interfaceFragment);
            return true;
        });
    }
}
