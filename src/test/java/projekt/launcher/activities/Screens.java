/*
 * Drives the settings activity the way a user would: start it, tap preferences by key, then read
 * which fragment the navigation host is showing. Every lookup of the current screen first drains
 * the main looper, so navigation triggered by a click has been applied before the next key is
 * searched.
 */
package projekt.launcher.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import org.robolectric.Robolectric;

import projekt.launcher.R;

/** Starts the settings and walks through their screens as a user taps them. */
public final class Screens {

    /**
     * setup() takes the activity through create, start, resume and visible, so the navigation host
     * and its first screen exist when this returns.
     */
    public static SettingsActivity start() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Taps the given entries one after another and returns the screen shown last. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(SettingsActivity activity, String... entries) {
        // Each key is looked up on the screen current at that moment, so later keys refer to
        // screens opened by earlier taps. A key missing from that screen makes findPreference
        // return null and the click throws.
        for (String key : entries) {
            ((PreferenceFragmentCompat) current(activity)).findPreference(key).performClick();
        }
        // The cast is unchecked: the caller chooses T, and a wrong choice fails with a
        // ClassCastException where the result is assigned.
        return (T) current(activity);
    }

    public static Fragment current(SettingsActivity activity) {
        idle();
        // The destinations live in the child fragment manager of the nav_host_fragment, and its
        // primary navigation fragment is the screen on top.
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
