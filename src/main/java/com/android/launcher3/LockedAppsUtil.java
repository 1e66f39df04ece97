package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

import projekt.launcher.App;

public final class LockedAppsUtil {
    public static final boolean isAppLocked(ComponentName component) {
        LauncherPreferences preferences = App.getPreferences();
        if (preferences == null) {
            throw new NullPointerException();
        }
        String packageName = null;
        if (component != null) {
            packageName = component.getPackageName();
        }
        if (packageName != null) {
            Set<String> lockedApps = preferences.sharedPreferences.getStringSet("locked_apps", new LinkedHashSet<>());
            Intrinsics.checkNotNull(lockedApps);
            String found = null;
            for (String entry : lockedApps) {
                if (StringMatcher.matches(entry, packageName, false, 2)) {
                    found = entry;
                    break;
                }
            }
            return found != null;
        }
        return false;
    }

    public static final boolean isBiometricAvailable(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return BiometricManager.from(context).canAuthenticate(255) == 0;
    }
}
