/*
 * getSecurityLevel turns Billing.isPaid into 0 or the parsed level, which PreferenceUtils compares
 * against. setPreferenceLocked disables a preference, and the other helpers store the hidden
 * dashboards and recreate an activity.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.preference.Preference;

import projekt.launcher.R;
import projekt.launcher.billing.Billing;

/**
 * Helpers of the settings screens: the licence state and the lock of paid preferences.
 */
public final class SettingsUtils {

    /** Newly installed apps can be added to the home screen from Android O on. */
    public static final boolean isAddIconSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    /** The licence state: the level constant while unpaid, 0 once paid. */
    public static int getSecurityLevel() {
        return Billing.isPaid() ? 0 : Integer.parseInt(SettingsConstants.INSTANCE.getLevel3());
    }

    /**
     * A locked preference is disabled and says that it needs the paid version. The licence stands
     * as an unmet dependency, so no later setEnabled of the screen's switches enables it.
     */
    public static void setPreferenceLocked(Context context, Preference preference, boolean locked) {
        // Passing false changes nothing, so this method never re-enables a preference or gives it
        // back its summary.
        if (locked) {
            preference.setEnabled(false);
            preference.onDependencyChanged(preference, true);
            preference.setSummary(context.getString(R.string.premium_locked_summary));
        }
    }

    public static void setHiddenDashboards(Context context, String value) {
        // apply returns at once and writes to disk in the background, so a read right afterwards
        // already sees the new value.
        LauncherPrefs.getPreferences(context).edit().putString("pref_hidden_dashboards", value).apply();
    }

    public static void recreateActivity(Activity activity) {
        activity.recreate();
    }
}
