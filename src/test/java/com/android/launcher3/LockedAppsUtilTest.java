/*
 * Shows that locking works by package name: any component of a stored package counts as locked,
 * other packages don't, and a null component is not locked.
 */
package com.android.launcher3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

import projekt.launcher.App;

@RunWith(RobolectricTestRunner.class)
public class LockedAppsUtilTest {

    @Test
    public void aLockedPackageMatchesAndAnotherDoesNot() {
        // Only the package name is stored; the activity class name plays no part.
        App.getInstance().prefs.edit().putStringSet("locked_apps", Set.of("com.bank")).commit();
        assertTrue(LockedAppsUtil.isAppLocked(new ComponentName("com.bank", "com.bank.Main")));
        assertFalse(LockedAppsUtil.isAppLocked(new ComponentName("com.game", "com.game.Main")));
        assertFalse(LockedAppsUtil.isAppLocked(null));
    }
}
