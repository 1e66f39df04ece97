/*
 * Robolectric tests for the desktop and drawer icon style screens. Each screen is opened through
 * Screens with billing set to paid and five apps installed, and the tests check its preview row,
 * the preference values it stores, which switches enable which, and the premium lock. Most tests
 * write App.getInstance().prefs first and then read the fragment's views or preferences. The small
 * helpers below cover opening a screen, reading the preview row, taking window bounds, advancing
 * the main looper and searching a view tree.
 */
package projekt.launcher.fragments.theming.iconography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.android.launcher3.BubbleTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.InstalledApps;
import projekt.launcher.R;
import projekt.launcher.activities.Screens;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.billing.Billing;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarPreference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconStyleFragmentsTest {

    /**
     * Runs before every test. Five installed apps give the preview more candidates than the four
     * icons it is expected to show.
     */
    @Before
    public void paidWithApps() {
        Billing.setPaidForTest(true);
        InstalledApps.install("Mail", "Maps", "Music", "Notes", "Phone");
    }

    /**
     * Billing keeps paid in a static field, so it has to be reset after each test or the next test
     * would start paid.
     */
    @After
    public void unpaid() {
        Billing.setPaidForTest(false);
    }

    /**
     * Starts a fresh screen, opens the entry and idles so the fragment has settled before anyone
     * asserts on it; the type T comes only from the caller's assignment.
     */
    private static <T extends androidx.fragment.app.Fragment> T open(String entry) {
        T fragment = Screens.open(Screens.start(), entry);
        Screens.idle();
        return fragment;
    }

    /**
     * Returns a new list of the container's children at the time of the call, so a list taken
     * earlier can later be compared with it to see whether views were replaced; a child that is
     * not a BubbleTextView throws ClassCastException.
     */
    private static List<BubbleTextView> row(IconDesktopFragment fragment) {
        List<BubbleTextView> icons = new ArrayList<>();
        for (int i = 0; i < fragment.iconContainer.getChildCount(); i++) {
            icons.add((BubbleTextView) fragment.iconContainer.getChildAt(i));
        }
        return icons;
    }

    @Test
    public void desktopPreviewShowsFourAppsStyledAndRefreshed() {
        IconDesktopFragment desktop = open("desktop_icons");
        // A hidden progress bar shows that the preview has finished loading.
        assertEquals(View.GONE, desktop.requireView().findViewById(R.id.progress_bar).getVisibility());
        List<BubbleTextView> icons = row(desktop);
        assertEquals(4, icons.size());
        assertTrue(List.of("Mail", "Maps", "Music", "Notes", "Phone").contains(icons.get(0).getText().toString()));

        // Changing these keys is expected to rebuild the row: the first view fetched afterwards
        // must differ from the one read before.
        App.getInstance().prefs.edit().putBoolean("pref_enable_custom_workspace_icon_text_color", true)
                .putBoolean("pref_custom_workspace_icon_text_color_toggle", true)
                .putInt("pref_custom_workspace_icon_text_color", Color.RED)
                .putInt("pref_custom_workspace_icon_text_scale", 150)
                .putBoolean("pref_enable_icon_multiple_lines_workspace", true).commit();
        BubbleTextView styled = row(desktop).get(0);
        assertNotEquals(icons.get(0), styled);
        Screens.idle();
        assertEquals(Color.RED, styled.getCurrentTextColor());
        assertEquals(1.5f * styled.getTextScaleFactor(), styled.getTextSize(), 0.01);
        // With multiple lines enabled, the label may take two lines.
        assertEquals(2, styled.getMaxLines());

        App.getInstance().prefs.edit().putBoolean("pref_enable_workspace_icon_text", false).commit();
        // Advances 300 ms of looper time before checking, so delayed work started by the change
        // has run; a hidden label is expected to have a fully transparent text colour.
        shadowIdle(300);
        assertEquals(0, Color.alpha(row(desktop).get(0).getCurrentTextColor()));
    }

    @Test
    @Config(qualifiers = "w411dp-h820dp-hdpi")
    public void desktopSlidersKeepTheirValuesAndThePreviewFitsAndSurvivesRecreation() {
        App.getInstance().prefs.edit().putBoolean("pref_enable_custom_workspace_icon_text_color", true)
                .putInt("pref_custom_workspace_icon_size", 150).putInt("pref_custom_workspace_icon_text_scale", 150).commit();
        // Built with a controller instead of Screens.start so the activity can be recreated at the
        // end.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        IconDesktopFragment desktop = Screens.open(controller.get(), "desktop_icons");
        Screens.idle();
        assertEquals(150, ((SeekbarPreference) desktop.findPreference("pref_custom_workspace_icon_size")).currentValue);
        assertEquals(150, ((SeekbarPreference) desktop.findPreference("pref_custom_workspace_icon_text_scale")).currentValue);
        // Each icon must lie inside the preview area, which is the container's parent, and must
        // not overlap the shuffle button.
        Rect preview = bounds((View) desktop.iconContainer.getParent());
        Rect shuffle = bounds(desktop.requireView().findViewById(R.id.icon_randomize_icon));
        for (BubbleTextView icon : row(desktop)) {
            assertTrue(preview.contains(bounds(icon)));
            assertFalse(Rect.intersects(shuffle, bounds(icon)));
        }

        // After recreation the fragment is looked up again, because the old instance is no longer
        // the one on screen.
        controller.recreate();
        assertEquals(4, row((IconDesktopFragment) Screens.current(controller.get())).size());
    }

    /**
     * Uses window coordinates so that views with different parents can be compared; the size comes
     * from the last layout.
     */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void shuffleReplacesTheRow() {
        IconDesktopFragment desktop = open("desktop_icons");
        List<BubbleTextView> before = row(desktop);
        desktop.requireView().findViewById(R.id.icon_randomize_icon).performClick();
        // Looper time is advanced before reading the row, and every new icon must be back at full
        // alpha by then.
        shadowIdle(300);
        List<BubbleTextView> after = row(desktop);
        assertEquals(4, after.size());
        for (BubbleTextView icon : after) {
            assertFalse(before.contains(icon));
            assertEquals(1f, icon.getAlpha(), 0);
        }
    }

    @Test
    public void drawerColourPickerStoresAndShowsTheColour() {
        // Both switches are turned on first, so the picker works with the custom colour enabled.
        App.getInstance().prefs.edit().putBoolean("pref_enable_custom_icon_text_color", true)
                .putBoolean("pref_custom_icon_text_color_toggle", true).commit();
        IconDrawerFragment drawer = open("drawer_icons");
        ColorPickerPreference picker = drawer.findPreference("pref_custom_icon_text_color");
        picker.performClick();
        Screens.idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView grid = find(dialog.getView(), RecyclerView.class);
        // RecyclerView creates no view holders until it has been laid out, so it is measured and
        // laid out by hand at 600 by 800 px before position 4 is looked up.
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 800);
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        Screens.idle();
        // The expected value is read from the same accent array the grid shows, at the clicked
        // index 4.
        int blue = drawer.getResources().getIntArray(R.array.launcher_accent_colors)[4];
        assertEquals(blue, App.getInstance().prefs.getInt("pref_custom_icon_text_color", 0));
        assertEquals(blue, picker.color);
        assertEquals("#2196F3", picker.getSummary().toString());

        // the colour outlasts a visit with the custom colour switched off
        App.getInstance().prefs.edit().putBoolean("pref_custom_icon_text_color_toggle", false).commit();
        open("drawer_icons");
        assertEquals(blue, App.getInstance().prefs.getInt("pref_custom_icon_text_color", 0));
    }

    @Test
    public void switchesEnableTheirDependantsAndLabelsAreLockedUnpaid() {
        IconDesktopFragment desktop = open("desktop_icons");
        SwitchPreference labels = desktop.findPreference("pref_enable_workspace_icon_text");
        assertFalse(labels.isEnabled());
        // callChangeListener only runs the fragment's listener and does not store the value, so
        // these checks see just the enabling that the listener performs.
        desktop.findPreference("pref_enable_custom_workspace_icon_text_color").callChangeListener(true);
        assertTrue(labels.isEnabled());
        assertTrue(desktop.findPreference("pref_custom_workspace_icon_text_scale").isEnabled());
        labels.callChangeListener(false);
        assertFalse(desktop.findPreference("pref_custom_workspace_icon_text_scale").isEnabled());

        // Set after the desktop checks, so only the drawer screen opened below sees the unpaid
        // state.
        Billing.setPaidForTest(false);
        IconDrawerFragment drawer = open("drawer_icons");
        assertFalse(drawer.findPreference("pref_enable_app_drawer_label_label").isEnabled());
        assertEquals(drawer.getString(R.string.premium_locked_summary),
                drawer.findPreference("pref_custom_icon_text_scale").getSummary());
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs every task that comes due in
     * that span.
     */
    private static void shadowIdle(long millis) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Depth-first search that checks the root itself first, then its children in order; it returns
     * the first match, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
