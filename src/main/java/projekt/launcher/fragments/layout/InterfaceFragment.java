/*
 * Builds the launcher's interface settings screen from an XML preference resource, sends most
 * entries to sub-screens through navigation actions, and runs a biometric app-lock switch along
 * with the options that depend on it. onCreatePreferences looks up preferences by key, removes
 * entries the device cannot use and attaches listeners. updateFingerprintPreferences sets the lock
 * switch's summary, its change listener and whether its dependents are enabled, and onResume runs
 * it again. A toggle of the lock switch goes to onFingerprintLockToggled, which asks for a
 * BiometricPrompt through authenticate and changes the checked state only in the success callback;
 * with no biometric enrolled, the toggle opens system enrollment instead.
 */
package projekt.launcher.fragments.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.launcher3.LockedAppsUtil;
import com.android.launcher3.NavigationUtils;
import com.android.launcher3.SettingsConstants;
import com.android.launcher3.SettingsUtils;
import com.android.quickstep.TouchInteractionService;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

public class InterfaceFragment extends PreferenceFragmentCompat {

    /**
     * Keys passed to SettingsUtils.setPreferenceLocked at the end of onCreatePreferences; each
     * must exist in the XML, because the findPreference result is used without a null check.
     */
    public static final String[] lockedPreferenceKeys = {"fingerprint_lock", "pref_hidden_dashboards"};

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // The cast throws ClassCastException under any other host activity; the reference is kept
        // for the locale listener's recreateActivity call.
        SettingsActivity activity = (SettingsActivity) requireActivity();

        // Must run before any findPreference call, which returns null until the resource has been
        // inflated.
        addPreferencesFromResource(R.xml.interface_preferences);

        PreferenceCategory behaviorCategory = findPreference("pages_subsection_launcher");
        PreferenceCategory biometricsCategory = findPreference("pages_subsection_biometrics");

        // When adding icons is unsupported, the entry is removed from its category so it never
        // shows.
        if (!SettingsUtils.isAddIconSupported) {
            behaviorCategory.removePreference(findPreference("pref_add_icon_to_home"));
        }

        // Each navigation listener returns false, so the preference's default click handling still
        // runs after NavigationUtils.navigate.
        findPreference("desktop_fragment").setOnPreferenceClickListener(preference -> {
            NavigationUtils.navigate(NavHostFragment.findNavController(this), R.id.action_interfaceFragment_to_interfaceDesktopFragment);
            return false;
        });
        findPreference("drawer_fragment").setOnPreferenceClickListener(preference -> {
            NavigationUtils.navigate(NavHostFragment.findNavController(this), R.id.action_interfaceFragment_to_interfaceDrawerFragment);
            return false;
        });
        findPreference("dock_fragment").setOnPreferenceClickListener(preference -> {
            NavigationUtils.navigate(NavHostFragment.findNavController(this), R.id.action_interfaceFragment_to_interfaceDockFragment);
            return false;
        });
        Preference recentsFragment = findPreference("recents_fragment");
        // The recents sub-screen is offered only while TouchInteractionService is connected;
        // otherwise it is removed from the screen root rather than from a category.
        if (TouchInteractionService.isConnected()) {
            recentsFragment.setOnPreferenceClickListener(preference -> {
                NavigationUtils.navigate(NavHostFragment.findNavController(this), R.id.action_interfaceFragment_to_interfaceRecentsFragment);
                return false;
            });
        } else {
            getPreferenceScreen().removePreference(recentsFragment);
        }
        findPreference("hidden_apps_fragment").setOnPreferenceClickListener(preference -> {
            NavigationUtils.navigate(NavHostFragment.findNavController(this), R.id.action_interfaceFragment_to_hiddenAppsFragment);
            return false;
        });

        ListPreference hiddenDashboardsPreference = findPreference("pref_hidden_dashboards");
        // The new value is also pushed into SettingsUtils, and returning true lets the
        // ListPreference persist it.
        hiddenDashboardsPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            SettingsUtils.setHiddenDashboards(requireContext(), (String) newValue);
            return true;
        });

        Preference autoAddInstalledApps = findPreference("pages_promise_app");
        // Disabled on every build, whatever value is stored.
        autoAddInstalledApps.setEnabled(false);

        ListPreference pageIndicatorStyle = findPreference("page_indicator_style");
        ListPreference pageIndicatorMode = findPreference("page_indicator_mode");
        // The listener sees the pending value, so picking "hidden" hides the style picker at once,
        // before the value is saved.
        pageIndicatorMode.setOnPreferenceChangeListener((preference, newValue) -> {
            pageIndicatorStyle.setVisible(!"hidden".equals(newValue));
            return true;
        });
        // Same rule applied to the stored value at build time; a null value does not equal
        // "hidden", so the style stays visible.
        pageIndicatorStyle.setVisible(!"hidden".equals(pageIndicatorMode.getValue()));

        boolean areLockedAppsSupported = LockedAppsUtil.isBiometricAvailable(requireContext());
        Preference fingerprintFragment = findPreference("fingerprint_lock_fragment");
        Preference timeout = findPreference("fingerprint_lock_timeout");
        Preference behavior = findPreference("fingerprint_lock_behavior");
        Preference hideHiddenAppsOnRecents = findPreference("hide_locked_apps_on_recents");
        SwitchPreference fingerprintLock = findPreference("fingerprint_lock");
        // Shown only when biometrics are available. updateFingerprintPreferences may override this.
        fingerprintLock.setVisible(areLockedAppsSupported);
        // A new timeout ends all current unlock state: sessions are cleared and each non-null
        // timer is cancelled before the list is emptied, so nothing started under the old timeout
        // keeps counting; returning true stores the value.
        timeout.setOnPreferenceChangeListener((preference, newValue) -> {
            App.lockSessions.clear();
            for (CountDownTimer timer : App.lockTimers) {
                if (timer != null) {
                    timer.cancel();
                }
            }
            App.lockTimers.clear();
            return true;
        });
        // Must run after fingerprintLock's visibility is set so the none-enrolled case can
        // override it.
        updateFingerprintPreferences(fingerprintLock, fingerprintFragment, timeout, behavior, hideHiddenAppsOnRecents);
        fingerprintFragment.setOnPreferenceClickListener(preference -> {
            // The biometrics check runs again at click time because it may have changed since the
            // screen was built. If it fails, the click does nothing.
            if (LockedAppsUtil.isBiometricAvailable(requireContext())) {
                // The biometrics screen is reached only from the success callback, never directly.
                authenticate(() -> NavigationUtils.navigate(NavHostFragment.findNavController(this), R.id.action_interfaceFragment_to_biometricsFragment));
            }
            return false;
        });

        SwitchPreference forceEnglishLocale = findPreference("force_english_locale");
        forceEnglishLocale.setOnPreferenceChangeListener((preference, newValue) -> {
            // Returning false stops the library from applying the change, so setChecked is what
            // stores the value, and it must happen before recreateActivity rebuilds the screen.
            forceEnglishLocale.setChecked((Boolean) newValue);
            SettingsUtils.recreateActivity(activity);
            return false;
        });

        for (String key : lockedPreferenceKeys) {
            Preference preference = findPreference(key);
            // Locked when the security level equals level three parsed as an int; parseInt throws
            // NumberFormatException if that string is not numeric.
            SettingsUtils.setPreferenceLocked(
                    requireActivity(), preference,
                    SettingsUtils.getSecurityLevel() == Integer.parseInt(SettingsConstants.INSTANCE.getLevel3()));
        }
    }

    /**
     * Recomputes the lock switch and its dependents from the current biometric status; called from
     * onCreatePreferences, onResume, and onFingerprintLockToggled when biometrics become
     * unavailable.
     */
    public final void updateFingerprintPreferences(SwitchPreference fingerprintLock,
                                                   Preference fingerprintFragment,
                                                   Preference timeout,
                                                   Preference behavior,
                                                   Preference hideHiddenAppsOnRecents) {
        // Start from disabled; the end of the method sets the final state from isLockEnabled.
        fingerprintFragment.setEnabled(false);
        timeout.setEnabled(false);
        behavior.setEnabled(false);
        hideHiddenAppsOnRecents.setEnabled(false);

        Context context = requireContext();
        // Only BIOMETRIC_ERROR_NONE_ENROLLED is handled apart; success and every other status code
        // take the else branch with the normal summary.
        int authenticationStatus = BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
        if (authenticationStatus == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
            fingerprintLock.setSummary(getString(R.string.biometric_none_enrolled));
            // This forces the switch visible even when the biometrics check hid it, so the
            // enrollment hint still shows.
            fingerprintLock.setVisible(true);
            // Unchecking here means the dependents are disabled below, and the swapped listener
            // makes a toggle open enrollment.
            fingerprintLock.setChecked(false);
            fingerprintLock.setOnPreferenceChangeListener(this::openFingerprintEnrollment);
        } else {
            fingerprintLock.setSummary(getString(R.string.pref_biometrics_summary));
            fingerprintLock.setOnPreferenceChangeListener(
                    (p, newValue) -> onFingerprintLockToggled(fingerprintFragment, timeout, behavior, hideHiddenAppsOnRecents, fingerprintLock, p, newValue));
        }

        // Both conditions are needed, for example a checked but disabled switch gives false and
        // leaves the dependents off.
        boolean isLockEnabled = fingerprintLock.isEnabled() && fingerprintLock.isChecked();

        fingerprintFragment.setEnabled(isLockEnabled);
        timeout.setEnabled(isLockEnabled);
        // The behavior option stays disabled on every path through this method.
        behavior.setEnabled(false);
        hideHiddenAppsOnRecents.setEnabled(isLockEnabled);
    }

    /**
     * Change listener for the lock switch that always returns false, so the library never applies
     * the toggle itself. Turning on shows a warning dialog and then a biometric prompt; turning
     * off prompts directly; the state changes only after success. If biometrics are unavailable,
     * the preferences are recomputed instead.
     */
    public boolean onFingerprintLockToggled(Preference fingerprintFragment,
                                            Preference timeout,
                                            Preference behavior,
                                            Preference hideHiddenAppsOnRecents,
                                            SwitchPreference fingerprintLock,
                                            Preference p,
                                            Object newValue) {
        if (LockedAppsUtil.isBiometricAvailable(requireContext())) {
            if ((Boolean) newValue) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                // Back presses and outside touches cannot dismiss the warning, so the user must
                // pick cancel or OK.
                builder.setCancelable(false);
                builder.setTitle(R.string.pref_biometrics);
                builder.setMessage(R.string.pref_biometrics_enable_warning);
                builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> authenticate(() -> {
                    fingerprintFragment.setEnabled(true);
                    timeout.setEnabled(true);
                    behavior.setEnabled(false);
                    hideHiddenAppsOnRecents.setEnabled(true);
                    fingerprintLock.setChecked(true);
                }));
                builder.show();
            } else {
                authenticate(() -> {
                    fingerprintFragment.setEnabled(false);
                    timeout.setEnabled(false);
                    behavior.setEnabled(false);
                    hideHiddenAppsOnRecents.setEnabled(false);
                    fingerprintLock.setChecked(false);
                });
            }
        } else {
            updateFingerprintPreferences(fingerprintLock, fingerprintFragment, timeout, behavior, hideHiddenAppsOnRecents);
        }
        return false;
    }

    /**
     * Shows a BiometricPrompt and runs onSuccess only from onAuthenticationSucceeded. Callbacks
     * arrive on the main executor, so onSuccess can touch preferences directly. Errors show a
     * toast: lockout codes use a fixed string, and all others show the system-supplied message.
     */
    public final void authenticate(Runnable onSuccess) {
        BiometricPrompt biometricPrompt = new BiometricPrompt(
                requireActivity(), ContextCompat.getMainExecutor(requireContext()),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode,
                                                      CharSequence errString) {
                        if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                            Toast.makeText(requireContext(), R.string.pref_biometrics_warning, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(requireContext(), errString, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onAuthenticationSucceeded(
                            BiometricPrompt.AuthenticationResult result) {
                        onSuccess.run();
                    }
                });

        BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
        promptInfoBuilder.setTitle(getString(R.string.biometric_title_settings));
        promptInfoBuilder.setSubtitle(getString(R.string.biometric_title_settings_subtitle));
        // A negative button text is required here, since PromptInfo.Builder.build throws when it
        // is missing and device credentials are not allowed.
        promptInfoBuilder.setNegativeButtonText(getString(android.R.string.cancel));

        biometricPrompt.authenticate(promptInfoBuilder.build());
    }

    /**
     * Listener used when no biometric is enrolled: it opens system settings in a new task, shows a
     * hint toast, and returns false so the switch stays unchecked.
     */
    public boolean openFingerprintEnrollment(Preference p, Object newValue) {
        Context context = requireContext();
        Intent intent;
        // From API 28 the fingerprint enrollment action is used; older releases fall back to the
        // general security settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            intent = new Intent("android.settings.FINGERPRINT_ENROLL");
        } else {
            intent = new Intent("android.settings.SECURITY_SETTINGS");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Toast.makeText(requireContext(), R.string.biometric_none_enroll, Toast.LENGTH_SHORT)
                .show();
        return false;
    }

    @Override
    public void onResume() {
        // Recompute on return, for example from enrollment in system settings, so a newly enrolled
        // biometric restores the normal summary and toggle listener.
        super.onResume();
        updateFingerprintPreferences(
                findPreference("fingerprint_lock"),
                findPreference("fingerprint_lock_fragment"),
                findPreference("fingerprint_lock_timeout"),
                findPreference("fingerprint_lock_behavior"),
                findPreference("hide_locked_apps_on_recents")
        );
    }
}
