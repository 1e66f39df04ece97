/*
 * Answers whether an app's package is in the locked-apps preference set and whether weak biometric
 * authentication can be used; both are static checks that keep no state of their own.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

import androidx.biometric.BiometricManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import projekt.launcher.App;

public final class LockedAppsUtil {
    public static final boolean isAppLocked(ComponentName component) {
        LauncherPrefs preferences = App.getLauncherPrefs();
        if (preferences == null) {
            // Missing preferences throw here rather than reporting the app as unlocked.
            throw new NullPointerException();
        }
        String packageName = null;
        if (component != null) {
            packageName = component.getPackageName();
        }
        if (packageName != null) {
            Set<String> lockedApps = preferences.preferences.getStringSet("locked_apps", new LinkedHashSet<>());
            Intrinsics.checkNotNull(lockedApps);
            String found = null;
            for (String entry : lockedApps) {
                // The false argument makes the match case-sensitive, so a name that differs only
                // in case does not count as locked.
                if (StringsKt.equals(entry, packageName, false)) {
                    found = entry;
                    break;
                }
            }
            return found != null;
        }
        // A null component or a null package name counts as not locked.
        return false;
    }

    public static final boolean isBiometricAvailable(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Only BIOMETRIC_SUCCESS counts; every other status returns false.
        return BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;
    }
}
