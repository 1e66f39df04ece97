/*
 * Tests the overview-actions editor, which keeps an ordered list of "action:index" strings in a
 * RecyclerView and stores it as a string set. A preference string set has no order, so each entry
 * carries its position and the list is rebuilt sorted by that number. Moving, dismissing and
 * adding rows each renumber the suffixes and write the set back, and actions already listed are
 * left out of those offered for adding. open lays the list out at a fixed size so view holders
 * exist for the tests to inspect.
 */
package projekt.launcher.fragments.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.activities.Screens;

@RunWith(RobolectricTestRunner.class)
public class OverviewCustomizationFragmentTest {

    /**
     * Without a measure and layout pass the RecyclerView binds no rows, and
     * findViewHolderForAdapterPosition would return null.
     */
    private OverviewCustomizationFragment open() {
        OverviewCustomizationFragment fragment = Screens.open(Screens.start(), "overview");
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 480, 800);
        return fragment;
    }

    private static Set<String> stored() {
        return App.getInstance().prefs.getStringSet("key_overview_items", null);
    }

    @Test
    public void defaultsAreSeededMovedAndDismissed() {
        OverviewCustomizationFragment fragment = open();
        // With nothing stored, the five defaults are seeded and written to preferences straight
        // away.
        List<String> defaults = Arrays.asList("wallpaper:0", "widgets:1", "iconpack:2", "edit_page:3", "settings:4");
        assertEquals(defaults, fragment.items);
        assertEquals(new HashSet<>(defaults), stored());
        RecyclerView.ViewHolder row = fragment.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Wallpapers", ((android.widget.TextView) row.itemView.findViewById(R.id.title)).getText().toString());

        OverviewCustomizationFragment.ItemAdapter adapter = (OverviewCustomizationFragment.ItemAdapter) fragment.recyclerView.getAdapter();
        // Moving row 1 to 2 swaps widgets and iconpack and renumbers both suffixes to match their
        // new rows.
        adapter.onItemMove(1, 2);
        assertEquals(Arrays.asList("wallpaper:0", "iconpack:1", "widgets:2", "edit_page:3", "settings:4"), fragment.items);
        // Dismissing row 1 removes iconpack and shifts the rest up, so edit_page:3 becomes
        // edit_page:2. The removed action becomes available to add again.
        adapter.onItemDismiss(1);
        assertEquals(Arrays.asList("wallpaper:0", "widgets:1", "edit_page:2", "settings:3"), fragment.items);
        assertEquals(new HashSet<>(fragment.items), stored());
        assertTrue(Arrays.asList(fragment.availableActions).contains("iconpack"));

        // The stored set is unordered; reopening sorts by suffix, so settings:1 and widgets:0 come
        // back as widgets then settings.
        App.getInstance().prefs.edit().putStringSet("key_overview_items", Set.of("settings:1", "widgets:0")).commit();
        assertEquals(Arrays.asList("widgets:0", "settings:1"), open().items);
    }

    /** Opens the add dialog, selects the given actions one after another and presses the button. */
    private static void add(OverviewCustomizationFragment fragment, int button, String... actions) {
        fragment.getView().findViewById(R.id.create_button).performClick();
        Screens.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner);
        assertEquals(fragment.availableActions.length, spinner.getAdapter().getCount());
        for (String action : actions) {
            spinner.setSelection(Arrays.asList(fragment.availableActions).indexOf(action));
            Screens.idle();
        }
        dialog.getButton(button).performClick();
        Screens.idle();
    }

    @Test
    public void addDialogOffersOnlyActionsNotListed() {
        OverviewCustomizationFragment fragment = open();
        assertFalse(Arrays.asList(fragment.availableActions).contains("wallpaper"));
        // a choice cancelled, or taken back with "None", adds nothing
        add(fragment, AlertDialog.BUTTON_NEGATIVE, "system_settings");
        add(fragment, AlertDialog.BUTTON_POSITIVE, "system_settings", "none");
        assertEquals(5, fragment.items.size());
        add(fragment, AlertDialog.BUTTON_POSITIVE, "lock_screen");
        // A new action is appended with the next index, here 5, and disappears from the offered
        // actions.
        assertEquals("lock_screen:5", fragment.items.get(5));
        assertTrue(stored().contains("lock_screen:5"));
        assertFalse(Arrays.asList(fragment.availableActions).contains("lock_screen"));
    }

    @Test
    public void fixedRowsCannotBeSwipedOrTicked() {
        OverviewCustomizationFragment fragment = open();
        RecyclerView.ViewHolder wallpaper = fragment.recyclerView.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder iconPack = fragment.recyclerView.findViewHolderForAdapterPosition(2);
        ItemTouchHelper.Callback callback = callback(fragment);
        // ItemTouchHelper packs swipe directions into bits 8 to 15 of the movement flags; zero
        // there means the wallpaper row cannot be swiped.
        assertEquals(0, callback.getMovementFlags(fragment.recyclerView, wallpaper) >> 8 & 0xFF);
        assertTrue((callback.getMovementFlags(fragment.recyclerView, iconPack) >> 8 & 0xFF) != 0);
        assertTrue(callback.isItemViewSwipeEnabled());

        // Tapping a fixed row does not tick its delete box, while tapping the icon pack row does.
        wallpaper.itemView.performClick();
        assertFalse(((CheckBox) wallpaper.itemView.findViewById(R.id.delete)).isChecked());
        iconPack.itemView.performClick();
        assertTrue(((CheckBox) iconPack.itemView.findViewById(R.id.delete)).isChecked());
    }

    /**
     * ItemTouchHelper keeps its callback in the private field mCallback, read here by reflection;
     * any reflection failure fails the test.
     */
    private static ItemTouchHelper.Callback callback(OverviewCustomizationFragment fragment) {
        try {
            java.lang.reflect.Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
            field.setAccessible(true);
            return (ItemTouchHelper.Callback) field.get(fragment.itemTouchHelper);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
