/*
 * Tests the drawer folder and tab editors reached from the interface and drawer screens. Each test
 * runs paid, with three fake apps installed, so the editors are enabled and the app picker has
 * entries. Rows are driven through their view holders and through the touch helper's callback, and
 * results are checked both in the fragment's lists and in what DrawerUtils reads back from stored
 * preferences. Opening the app picker navigates away, so the editor is fetched again with
 * Screens.current after the picker hands its choice back.
 */
package projekt.launcher.fragments.layout.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.android.launcher3.DrawerUtils;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.InstalledApps;
import projekt.launcher.R;
import projekt.launcher.activities.Screens;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.billing.Billing;
import projekt.launcher.providers.DrawerFolderInfo;

@RunWith(RobolectricTestRunner.class)
public class DrawerFolderAndTabFragmentTest {

    private SettingsActivity activity;

    /**
     * The paid flag is needed because folder and tab editing is locked otherwise; the apps give
     * pick something to tick.
     */
    @Before
    public void paidWithApps() {
        Billing.setPaidForTest(true);
        InstalledApps.install("Mail", "Maps", "Music");
    }

    @After
    public void unpaid() {
        Billing.setPaidForTest(false);
    }

    private <T extends Fragment> T open(String entry) {
        activity = Screens.start();
        T fragment = Screens.open(activity, "interface", "drawer_fragment", entry);
        // The fragment is laid out at 480 by 800 so its list binds rows that can be clicked or
        // swiped.
        layout(fragment.requireView());
        return fragment;
    }

    /** Types the title into the latest dialog and presses OK, or reports that OK stayed off. */
    private static boolean typeAndConfirm(String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(title);
        // The positive button's enabled state follows the text, so an empty title leaves it off
        // and nothing is pressed.
        boolean enabled = dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled();
        if (enabled) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Screens.idle();
        }
        return enabled;
    }

    private static void confirmLatest() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    /** The screen's own list: the options panel above it holds a list under the same id. */
    private static RecyclerView list(Fragment fragment) {
        layout(fragment.requireView());
        // The third child of the empty-text view's parent is taken, because a lookup by id could
        // find the list inside the options panel first.
        return (RecyclerView) ((ViewGroup) fragment.requireView().findViewById(R.id.empty_text).getParent()).getChildAt(2);
    }

    /** Ticks the given apps in the open picker and hands them back. */
    private void pick(String... labels) {
        DrawerTabSelectFragment picker = (DrawerTabSelectFragment) Screens.current(activity);
        ListView apps = picker.list;
        // Every row is first unticked and then ticked only if its component matches one of the
        // labels, so the result is exactly the labels given.
        for (int i = 0; i < picker.apps.size(); i++) {
            apps.setItemChecked(i, false);
            for (String label : labels) {
                if (picker.apps.get(i).getComponentName().equals(InstalledApps.component(label))) {
                    apps.setItemChecked(i, true);
                }
            }
        }
        // handBack returns the ticked apps to the screen that opened the picker, and idling
        // applies the navigation back.
        picker.handBack();
        Screens.idle();
    }

    private static List<String> titles(List<DrawerFolderInfo> infos) {
        List<String> titles = new ArrayList<>();
        for (DrawerFolderInfo info : infos) titles.add(info.title);
        return titles;
    }

    @Test
    public void foldersAreCreatedSortedFilledAndRemoved() {
        DrawerFolderFragment folders = open("pages_drawer_folders");
        // The options panel is a child fragment hosted in R.id.config, and the empty text is
        // visible while there are no folders.
        assertNotNull(folders.getChildFragmentManager().findFragmentById(R.id.config));
        assertEquals(View.VISIBLE, folders.emptyText.getVisibility());
        folders.requireView().findViewById(R.id.create_button).performClick();
        assertFalse(typeAndConfirm(""));
        assertTrue(typeAndConfirm("Work"));
        folders.showCreateFolderDialog();
        typeAndConfirm("Games");
        // The screen lists folders sorted by title, so Games comes before Work though it was
        // created later; the stored order is not fixed, so it is sorted before comparing.
        assertEquals(List.of("Games", "Work"), titles(folders.folders));
        assertEquals(List.of("Games", "Work"), titles(DrawerUtils.getDrawerFolders()).stream().sorted().toList());

        // Row 1 is Work after sorting; tapping it opens the picker for that folder.
        list(folders).findViewHolderForAdapterPosition(1).itemView.performClick();
        Screens.idle();
        pick("Maps", "Mail");
        folders = (DrawerFolderFragment) Screens.current(activity);
        DrawerFolderInfo work = DrawerUtils.getDrawerFolders().stream().filter(f -> f.title.equals("Work")).findFirst().get();
        // Components are stored in the short flattened form, as app.mail/.Main.
        assertEquals(List.of("app.mail/.Main", "app.maps/.Main"), work.contents.stream().map(c -> c.componentName).sorted().toList());

        // swipe to remove, after confirming
        folders.folderAdapter.notifyDataSetChanged();
        RecyclerView.ViewHolder games = list(folders).findViewHolderForAdapterPosition(0);
        swipe(list(folders), games);
        confirmLatest();
        assertEquals(List.of("Work"), titles(DrawerUtils.getDrawerFolders()));

        // the row that moved up edits its own folder
        list(folders).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        typeAndConfirm("Office");
        assertEquals(List.of("Office"), titles(DrawerUtils.getDrawerFolders()));
    }

    @Test
    public void folderEditTakesTheTitleAndTheTab() {
        // One tab, Social with id 4, and one folder not bound to any tab (-1).
        App.getLauncherPrefs().setDrawerTabs("[{\"title\":\"Social\",\"tabId\":4,\"position\":0}]");
        App.getLauncherPrefs().setDrawerFolders("[{\"title\":\"Work\",\"tabIdForFolder\":-1}]");
        DrawerFolderFragment folders = open("pages_drawer_folders");
        // OK is on with the title filled in; a tab chosen and cancelled is not taken
        AlertDialog dialog = editWithTab(folders);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // Cancelling discards the spinner choice, so the folder keeps -1.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(-1, folders.folders.get(0).tabIdForFolder);
        editWithTab(folders);
        assertTrue(typeAndConfirm("Office"));
        DrawerFolderInfo office = DrawerUtils.getDrawerFolders().get(0);
        assertEquals("Office", office.title);
        assertEquals(4, office.tabIdForFolder);
        assertEquals(1, DrawerUtils.getDrawerFolders().size());
        // Confirming ends edit mode and keeps a single folder, renamed and bound to tab 4.
        assertFalse(folders.isEditingFolder);
        // Back closes the edit dialog, and rows can be swiped again
        editWithTab(folders).cancel();
        Screens.idle();
        assertTrue(callback(list(folders)).isItemViewSwipeEnabled());
    }

    private static AlertDialog editWithTab(DrawerFolderFragment folders) {
        // Opens the edit dialog for the first folder at row 0, with no view passed, then selects
        // spinner position 1.
        folders.folderAdapter.showEditFolderDialog(folders.folders.get(0), 0, null);
        Screens.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(1);
        Screens.idle();
        return dialog;
    }

    @Test
    public void tabsAreAddedRenamedMovedAndRemoved() {
        // A folder bound to tab id 0 shows what happens when that tab is removed.
        App.getLauncherPrefs().setDrawerFolders("[{\"title\":\"Work\",\"tabIdForFolder\":0}]");
        DrawerTabFragment tabs = open("pages_drawer_tabs");
        tabs.showCreateFolderDialog();
        assertFalse(typeAndConfirm(""));
        assertTrue(typeAndConfirm("Social"));
        tabs.showCreateFolderDialog();
        typeAndConfirm("Games");
        tabs.showCreateFolderDialog();
        typeAndConfirm("Work");
        // The three tabs get ids 0, 1 and 2; only the sorted ids are checked, since the order they
        // are stored in is not fixed.
        assertEquals(List.of(0, 1, 2), DrawerUtils.getDrawerTabs().stream().map(t -> t.tabId).sorted().toList());

        // new tabs go last; the order after a drag is the order stored
        assertEquals(List.of("Social", "Games", "Work"), titles(tabs.tabs));
        tabs.adapter.notifyDataSetChanged();
        swapByDrag(tabs);
        assertEquals(List.of("Games", "Social", "Work"), titles(tabs.tabs));

        // after the drag, a long press renames and a tap fills the tab now at that row
        list(tabs).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        typeAndConfirm("Play");
        assertEquals(List.of("Play", "Social", "Work"), titles(tabs.tabs));
        tabs.adapter.notifyDataSetChanged();
        // A second drag puts Social back at row 0, so the tap opens the picker for Social and
        // Music is added to it.
        swapByDrag(tabs);
        list(tabs).findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.idle();
        pick("Music");
        tabs = (DrawerTabFragment) Screens.current(activity);
        assertEquals("app.music/.Main", tabs.tabs.get(0).contents.get(0).componentName);
        assertEquals("app.music/.Main", DrawerUtils.getDrawerTabs().stream()
                .filter(t -> t.title.equals("Social")).findFirst().get().contents.get(0).componentName);

        // removing the tab with id 0 sends its folder back to no tab
        tabs.adapter.notifyDataSetChanged();
        layout(tabs.requireView());
        // Row 0 is Social, whose removal leaves Play and Work; the folder bound to tab 0 is set
        // back to -1.
        swipe(list(tabs), list(tabs).findViewHolderForAdapterPosition(0));
        confirmLatest();
        assertEquals(List.of("Play", "Work"), titles(DrawerUtils.getDrawerTabs()).stream().sorted().toList());
        assertEquals(-1, DrawerUtils.getDrawerFolders().get(0).tabIdForFolder);

        // a new tab may share another tab's title; both are kept
        tabs.showCreateFolderDialog();
        // Titles are not required to be unique; creating a second Work keeps both.
        typeAndConfirm("Work");
        assertEquals(List.of("Play", "Work", "Work"), titles(DrawerUtils.getDrawerTabs()).stream().sorted().toList());
    }

    @Test
    public void zerothTabSwitchDrivesHideAppsMainPage() {
        DrawerTabFragment tabs = open("pages_drawer_tabs");
        DrawerTabFragment.DrawerTabPrefsFragment options =
                (DrawerTabFragment.DrawerTabPrefsFragment) tabs.getChildFragmentManager().findFragmentById(R.id.config);
        SwitchPreference hide = options.findPreference("pref_hide_apps_main_page");
        // The hide switch is checked first so the test can show that turning the zeroth tab off
        // also unchecks it, not just disables it.
        hide.setChecked(true);
        options.findPreference("pref_show_zeroth_tab").callChangeListener(false);
        assertFalse(hide.isEnabled());
        assertFalse(hide.isChecked());
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /**
     * ItemTouchHelper attaches to the list as an item decoration, so the helper is found among the
     * decorations and its private mCallback is read.
     */
    private static ItemTouchHelper.Callback callback(RecyclerView list) {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                return ReflectionHelpers.getField(list.getItemDecorationAt(i), "mCallback");
            }
        }
        throw new AssertionError("no touch helper");
    }

    private static void swipe(RecyclerView list, RecyclerView.ViewHolder row) {
        // the touch helper asks for the movement flags before any swipe
        callback(list).getMovementFlags(list, row);
        // onSwiped is called directly with START, the same entry point a real swipe would reach,
        // and idling shows the confirm dialog.
        callback(list).onSwiped(row, ItemTouchHelper.START);
        Screens.idle();
    }

    /**
     * Calls onMove from row 0 to row 1, as a drag over the next row would, after a fresh layout so
     * both holders exist.
     */
    private static void swapByDrag(DrawerTabFragment tabs) {
        layout(tabs.requireView());
        RecyclerView list = list(tabs);
        callback(list).onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        Screens.idle();
    }
}
