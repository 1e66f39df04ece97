/*
 * Tests the settings screens end to end: opening entries, hiding or locking preferences,
 * fingerprint lock, permission flows and the dependants that follow switch changes. Each open call
 * starts a fresh SettingsActivity, stores it in the activity field and taps through entries with
 * Screens. Global state set through static calls, such as Billing's paid flag and App's lock
 * lists, persists between calls, so the paid flag is reset after every test. Change listeners are
 * invoked directly with callChangeListener, which runs the screen's logic but does not store the
 * new value itself.
 */
package projekt.launcher.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.os.CountDownTimer;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.android.quickstep.TouchInteractionService;
import com.karumi.dexter.DexterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.billing.Billing;
import projekt.launcher.views.SeekbarPreference;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity activity;

    /**
     * Billing's paid flag is set through a static call, so it is cleared after each test to keep a
     * paid state from leaking into the next one.
     */
    @After
    public void unpaid() {
        Billing.setPaidForTest(false);
    }

    private PreferenceFragmentCompat open(String... entries) {
        // The field is replaced on every call, so after a second open, activity and current()
        // refer to the newest activity only.
        activity = Screens.start();
        return Screens.open(activity, entries);
    }

    private PreferenceFragmentCompat current() {
        return (PreferenceFragmentCompat) Screens.current(activity);
    }

    private static void idle() {
        Screens.idle();
    }

    /**
     * Configures the shadow BiometricManager that Robolectric attaches to the app's system
     * service.
     */
    private static void biometrics(boolean enrolled) {
        BiometricManager manager = App.getInstance().getSystemService(BiometricManager.class);
        ((ShadowBiometricManager) Shadow.extract(manager)).setCanAuthenticate(enrolled);
    }

    @Test
    public void interfaceEntriesOpenTheirScreens() {
        open("interface", "dock_fragment");
        assertEquals(R.id.interfaceDockFragment, activity.getNavController().getCurrentDestination().getId());
        // Going up returns to the interface screen, so the drawer entry is tapped there; the title
        // check shows the activity title follows the destination.
        activity.getNavController().navigateUp();
        current().findPreference("drawer_fragment").performClick();
        assertEquals(R.id.interfaceDrawerFragment, activity.getNavController().getCurrentDestination().getId());
        assertEquals(activity.getString(R.string.drawer_fragment_title), activity.getTitle().toString());
    }

    @Test
    public void recentsEntryOnlyWhileTheServiceIsConnected() {
        // Before the recents service is bound, the interface screen has no recents entry at all.
        assertNull(open("interface").findPreference("recents_fragment"));
        Intent intent = new Intent(App.getInstance(), TouchInteractionService.class);
        TouchInteractionService service = Robolectric.buildService(TouchInteractionService.class, intent).create().get();
        // Binding the service makes the entry appear; a fresh activity is opened afterwards so the
        // screen is built with the service connected.
        service.onBind(intent);
        open("interface", "recents_fragment");
        assertEquals(R.id.interfaceRecentsFragment, activity.getNavController().getCurrentDestination().getId());
        // Unbinding at the end keeps the connected state from reaching later tests.
        service.onUnbind(intent);
    }

    @Test
    public void paidPreferencesAreLockedUntilPaid() {
        // While unpaid, the preference is disabled and its summary is replaced by the
        // premium-locked text.
        Preference dashboards = open("interface").findPreference("pref_hidden_dashboards");
        assertFalse(dashboards.isEnabled());
        assertEquals(activity.getString(R.string.premium_locked_summary), dashboards.getSummary());
        // The flag is read when a screen is built, so fresh screens are opened to see it enabled,
        // including one nested in the drawer screen.
        Billing.setPaidForTest(true);
        assertTrue(open("interface").findPreference("pref_hidden_dashboards").isEnabled());
        assertTrue(open("interface", "drawer_fragment").findPreference("pages_drawer_tabs").isEnabled());
    }

    @Test
    public void pageIndicatorStyleHiddenWithTheIndicator() {
        PreferenceFragmentCompat screen = open("interface");
        Preference style = screen.findPreference("page_indicator_style");
        assertTrue(style.isVisible());
        // Choosing the mode value "hidden" hides the style preference right away, without
        // reopening the screen.
        screen.findPreference("page_indicator_mode").callChangeListener("hidden");
        assertFalse(style.isVisible());
    }

    @Test
    public void fingerprintLockAsksForEnrolmentWhenNothingIsEnrolled() {
        // When the shadow reports it cannot authenticate, the switch is hidden; once it can, the
        // switch shows with the biometrics summary.
        biometrics(false);
        SwitchPreference lock = open("interface").findPreference("fingerprint_lock");
        assertFalse(lock.isVisible());
        biometrics(true);
        lock = open("interface").findPreference("fingerprint_lock");
        assertTrue(lock.isVisible());
        assertEquals(activity.getString(R.string.pref_biometrics_summary), lock.getSummary());
    }

    /**
     * Reports "none enrolled" whatever authenticators are asked for, which differs from the plain
     * cannot-authenticate case above.
     */
    @Implements(BiometricManager.class)
    public static class ShadowNoneEnrolled extends ShadowBiometricManager {
        @Implementation
        protected int canAuthenticate(int authenticators) {
            return BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
        }
    }

    @Test
    @Config(shadows = ShadowNoneEnrolled.class)
    public void noneEnrolledOpensEnrolment() {
        SwitchPreference lock = open("interface").findPreference("fingerprint_lock");
        assertTrue(lock.isVisible());
        assertEquals(activity.getString(R.string.biometric_none_enrolled), lock.getSummary());
        // The listener returns false, so the switch stays off, and it starts the fingerprint
        // enrolment settings instead.
        assertFalse(lock.callChangeListener(true));
        assertEquals("android.settings.FINGERPRINT_ENROLL", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Turning the lock on needs two steps: the warning dialog must be accepted, and then biometric
     * authentication must succeed; until then the switch stays unchecked.
     */
    @Test
    public void fingerprintLockTurnsOnOnlyAfterWarningAndAuthentication() {
        biometrics(true);
        Billing.setPaidForTest(true);
        PreferenceFragmentCompat screen = open("interface");
        SwitchPreference lock = screen.findPreference("fingerprint_lock");
        // A false result means the value is not stored by the preference; the screen sets the
        // check itself only after the prompt succeeds.
        assertFalse(lock.callChangeListener(true));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(lock.isChecked());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertTrue(lock.isChecked());
        // The timeout preference depends on the lock and becomes enabled once the lock is on.
        assertTrue(screen.findPreference("fingerprint_lock_timeout").isEnabled());

        // Turning the lock off also goes through a prompt; an authentication error leaves the
        // switch checked.
        lock.callChangeListener(false);
        idle();
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE, "no");
        idle();
        assertTrue(lock.isChecked());
    }

    @Test
    public void timeoutChangeEndsLockSessions() {
        // A 60-second timer whose onFinish would add "finished" shows whether the timer was
        // cancelled and not merely dropped from the list.
        App.lockSessions.add("com.bank");
        CountDownTimer timer = new CountDownTimer(60000, 1000) {
            @Override public void onTick(long millisUntilFinished) {}
            @Override public void onFinish() { App.lockSessions.add("finished"); }
        }.start();
        App.lockTimers.add(timer);
        // A null entry is added so the test also covers a timer list holding null.
        App.lockTimers.add(null);
        open("interface").findPreference("fingerprint_lock_timeout").callChangeListener("30000");
        assertTrue(App.lockSessions.isEmpty());
        assertTrue(App.lockTimers.isEmpty());
        // Two minutes is well past the timer's 60 seconds, so an uncancelled timer would have
        // added "finished" by now.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        assertTrue(App.lockSessions.isEmpty());
    }

    @Test
    @Config(qualifiers = "de")
    public void forceEnglishBringsTheActivityBackInEnglish() {
        SwitchPreference forceEnglish = open("interface").findPreference("force_english_locale");
        assertEquals("Oberfläche", activity.getTitle().toString());
        forceEnglish.callChangeListener(true);
        idle();
        // The choice is stored in the app preferences, and a newly started activity then resolves
        // strings in English.
        assertTrue(App.getInstance().prefs.getBoolean("force_english_locale", false));
        activity = Screens.start();
        assertEquals("Interface", activity.getString(R.string.interface_title));
    }

    @Test
    public void dockSwitchEnablesItsDependants() {
        Billing.setPaidForTest(true);
        // The controller is kept so the activity can be paused and resumed later in the test.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        PreferenceFragmentCompat dock = Screens.open(controller.get(), "interface", "dock_fragment");
        SwitchPreference dockEnabled = dock.findPreference("pages_enable_dock");
        dockEnabled.callChangeListener(false);
        assertFalse(dock.findPreference("pages_style_dock").isEnabled());
        assertFalse(dock.findPreference("pages_two_row_dock").isEnabled());
        assertFalse(dock.findPreference("dock_height_toggle").isEnabled());
        // Pausing and resuming re-runs the lifecycle, and the blur switch must still be disabled
        // afterwards while the dock is off.
        controller.pause().resume();
        assertFalse(dock.findPreference("pages_enable_dock_blur").isEnabled());
        dockEnabled.callChangeListener(true);
        assertTrue(dock.findPreference("pages_style_dock").isEnabled());
        assertTrue(dock.findPreference("pages_enable_dock_blur").isEnabled());

        SeekbarPreference height = dock.findPreference("dock_height");
        // The height slider stays hidden until its toggle is turned on, and then shows its default
        // of 100.
        assertFalse(height.isVisible());
        dock.findPreference("dock_height_toggle").callChangeListener(true);
        assertTrue(height.isVisible());
        assertEquals(100, height.currentValue);

        Preference style = dock.findPreference("pages_style_indicator");
        // Turning off the drawer indicator hides both its style and its animation preferences.
        dock.findPreference("pages_show_drawer_indicator").callChangeListener(false);
        assertFalse(style.isVisible());
        assertFalse(dock.findPreference("pages_indicator_animation").isVisible());
    }

    /**
     * While unpaid, toggling a switch that other preferences depend on must not re-enable a locked
     * preference. The dock switch is clicked twice, turning it off and on again.
     */
    @Test
    public void lockedPreferencesStayLockedWhateverTheSwitchesDoWhileUnpaid() {
        PreferenceFragmentCompat dock = open("interface", "dock_fragment");
        assertFalse(dock.findPreference("pages_enable_dock_blur").isEnabled());
        dock.findPreference("pages_enable_dock").performClick();
        dock.findPreference("pages_enable_dock").performClick();
        assertLocked(dock, "pages_two_row_dock");
        PreferenceFragmentCompat desktop = open("desktop_icons");
        desktop.findPreference("pref_enable_custom_workspace_icon_text_color").performClick();
        assertLocked(desktop, "pref_enable_icon_text_shadow");
        PreferenceFragmentCompat drawer = open("drawer_icons");
        drawer.findPreference("pref_enable_custom_icon_text_color").performClick();
        assertLocked(drawer, "pref_enable_app_drawer_label_label");
    }

    /**
     * A click on a disabled SwitchPreference must leave its checked state unchanged.
     */
    private static void assertLocked(PreferenceFragmentCompat screen, String key) {
        SwitchPreference locked = screen.findPreference(key);
        boolean value = locked.isChecked();
        assertFalse(locked.isEnabled());
        locked.performClick();
        assertEquals(value, locked.isChecked());
    }

    /**
     * With storage already granted, the listener returns false, but the screen applies the value
     * itself after idling and adds a blur-strength slider.
     */
    @Test
    public void blurSwitchTakesItsValueOnceStorageIsGranted() {
        shadowOf((Application) App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Billing.setPaidForTest(true);
        PreferenceFragmentCompat dock = open("interface", "dock_fragment");
        SwitchPreference blur = dock.findPreference("pages_enable_dock_blur");
        // The strength preference is absent, not just hidden, while blur is off; it is added on
        // and removed off.
        assertNull(dock.findPreference("pages_dock_blur_strength"));
        assertFalse(blur.callChangeListener(true));
        idle();
        assertTrue(blur.isChecked());
        assertNotNull(dock.findPreference("pages_dock_blur_strength"));

        PreferenceFragmentCompat drawer = open("interface", "drawer_fragment");
        drawer.findPreference("pages_enable_drawer_blur").callChangeListener(true);
        idle();
        assertNotNull(drawer.findPreference("pages_drawer_blur_strength"));
        drawer.findPreference("pages_enable_drawer_blur").callChangeListener(false);
        idle();
        assertNull(drawer.findPreference("pages_drawer_blur_strength"));
    }

    /**
     * Dexter starts its own activity through the application context. Building that activity from
     * the recorded intent lets the test answer the permission request.
     */
    private DexterActivity permissionActivity() {
        Intent request = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(DexterActivity.class, request).setup().get();
    }

    /**
     * A denied result without a rationale leaves the switch off and shows a dialog whose positive
     * button opens this app's details screen in system settings.
     */
    @Test
    public void permanentlyDeniedStorageOffersTheAppSettings() {
        SwitchPreference blur = open("interface", "drawer_fragment").findPreference("pages_enable_drawer_blur");
        blur.callChangeListener(true);
        idle();
        // The request code 42 is chosen by the test.
        permissionActivity().onRequestPermissionsResult(42, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertFalse(blur.isChecked());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Starts recorded so far are cleared so that the next start read is the one triggered by
        // the dialog button.
        shadowOf(App.getInstance()).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void deniedStorageExplainsAndCanBeCancelled() {
        // With a rationale due, setting up DexterActivity shows an explanation dialog; cancelling
        // it leaves the switch off.
        shadowOf(App.getInstance().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        SwitchPreference blur = open("interface", "dock_fragment").findPreference("pages_enable_dock_blur");
        blur.callChangeListener(true);
        idle();
        permissionActivity();
        idle();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(blur.isChecked());
    }

    /**
     * The divider preference exists only while predictions are on; it is added and removed, not
     * shown and hidden.
     */
    @Test
    public void predictionsSwitchAddsAndRemovesTheDivider() {
        Billing.setPaidForTest(true);
        PreferenceFragmentCompat drawer = open("interface", "drawer_fragment");
        assertNull(drawer.findPreference("app_search_prediction_divider"));
        drawer.findPreference("pref_show_predictions").callChangeListener(true);
        assertNotNull(drawer.findPreference("app_search_prediction_divider"));
        drawer.findPreference("pref_show_predictions").callChangeListener(false);
        assertNull(drawer.findPreference("app_search_prediction_divider"));
    }
}
