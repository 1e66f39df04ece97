/*
 * Builds the root settings screen from the settings_preferences XML and makes each listed entry
 * open its own settings screen through the navigation graph when clicked.
 */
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

    /** The entries of the root screen and the actions that they take. */
    private static final String[] ENTRIES = {"interface", "overview", "desktop_icons", "drawer_icons"};
    /**
     * Matched to ENTRIES by index: the action at position i runs for the entry at position i, so
     * both arrays must keep the same order. The loop runs over ENTRIES.length, so ACTIONS can't be
     * shorter.
     */
    private static final int[] ACTIONS = {
            R.id.action_settingsFragment_to_interfaceFragment,
            R.id.action_settingsFragment_to_overviewCustomizationFragment,
            R.id.action_settingsFragment_to_iconDesktopFragment,
            R.id.action_settingsFragment_to_iconDrawerFragment,
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings_preferences, rootKey);
        for (int i = 0; i < ENTRIES.length; i++) {
            // Copied into a final local so each click listener keeps the action for its own entry.
            final int action = ACTIONS[i];
            // findPreference gives null for a key that is absent from the XML, so every key in
            // ENTRIES must exist there.
            findPreference(ENTRIES[i]).setOnPreferenceClickListener(preference -> {
                NavigationUtils.navigate(NavHostFragment.findNavController(this), action);
                // Returning true marks the click as handled.
                return true;
            });
        }
    }
}
