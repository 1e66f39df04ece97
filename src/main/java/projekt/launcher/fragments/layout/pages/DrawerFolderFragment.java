/*
 * Lets the user create, rename, retab, fill and remove app-drawer folders, and writes every change
 * back to the launcher preferences as JSON. The folders list is loaded from DrawerUtils and sorted
 * by title. After each edit it is saved through saveFolders and then reloaded by refreshFolders.
 * Tapping a row opens an app picker through navigation, and the picker's result returns through a
 * fragment-result listener to onAppsSelected. That handler fills the folder remembered in
 * pendingFolder. The tabs list starts with a null entry meaning all apps and backs the tab spinner
 * in the edit dialog. Swiping a row asks for confirmation before removing the folder.
 */
package projekt.launcher.fragments.layout.pages;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.ActionDrawerTabToDrawerTabSelectArgs;
import com.android.launcher3.AppIconItem;
import com.android.launcher3.ButtonStateWatcher;
import com.android.launcher3.DrawerUtils;
import com.android.launcher3.NavigationUtils;
import com.android.launcher3.ShortcutInfo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.providers.DrawerFolderInfo;

/**
 * Screen fragment whose lists, dialogs and swipe handling all work on the shared folders and tabs
 * lists below.
 */
public class DrawerFolderFragment extends Fragment {

    /**
     * Working copy of the saved folders, sorted by title case-insensitively; adapter positions
     * index straight into it, so it is replaced only through refreshFolders.
     */
    public final List<DrawerFolderInfo> folders = new ArrayList<>();
    /**
     * Index 0 holds null, the all-apps choice, and the drawer tabs follow in saved order; spinner
     * positions map one-to-one onto this list.
     */
    public final List<DrawerFolderInfo> tabs = new ArrayList<>();
    /**
     * Folder whose app picker is open; onAppsSelected fills it and clears this field, and it must
     * be set before a picker result arrives.
     */
    public DrawerFolderInfo pendingFolder;
    public FolderAdapter folderAdapter;
    /**
     * True while the edit dialog is open, so the swipe callback refuses swipes during that time.
     */
    public boolean isEditingFolder;
    /**
     * Null until onCreateView runs, which is why refreshFolders checks it before use.
     */
    public TextView emptyText;

    /**
     * Settings panel shown in the config container, inflated from the folder preferences XML.
     */
    public static class FolderPrefsFragment
            extends PreferenceFragmentCompat
            implements Preference.OnPreferenceChangeListener {

        @Override
        public void onCreatePreferences(Bundle bundle, String str) {
            int layout = R.xml.drawer_folder_fragment_prefs;
            addPreferencesFromResource(layout);
        }

        /**
         * Returning true accepts every new value unchanged.
         */
        @Override
        public boolean onPreferenceChange(Preference p1, Object p2) {
            boolean changed = true;
            return changed;
        }
    }

    /**
     * Feeds the tab spinner from the outer tabs list, showing the all-apps title for the null
     * entry at index 0.
     */
    public class TabSpinnerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Object getItem(int i) {
            // The item is just the boxed position; callers read the tab from tabs by that index.
            return Integer.valueOf(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup view) {
            TabViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.select_custom_action_dialog_item, view, false
                );
                holder = new TabViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TabViewHolder) convertView.getTag();
            }
            DrawerFolderInfo tab = tabs.get(i);
            // Index 0 is null by construction, so only that row gets the all-apps label.
            CharSequence title = tab == null ?
                getString(R.string.drawer_tab_all_title) :
                tabs.get(i).title;
            ((TextView) holder.itemView).setText(title);
            return convertView;
        }

        public class TabViewHolder {
            public View itemView;

            public TabViewHolder(View view) {
                itemView = view;
            }
        }
    }

    /**
     * Binds folders rows by position and holds the edit and re-save logic for one folder.
     */
    public class FolderAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent,
                int viewType
        ) {
            return new FolderViewHolder(getLayoutInflater().inflate(
                R.layout.drawer_folder_item, parent, false
            ));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
            FolderViewHolder fholder = (FolderViewHolder) holder;
            final DrawerFolderInfo folder = folders.get(pos);
            ImageView icon = fholder.itemView.findViewById(R.id.icon);
            TextView label = fholder.itemView.findViewById(R.id.title);
            CheckBox check = fholder.itemView.findViewById(R.id.delete);
            icon.setVisibility(View.VISIBLE);
            label.setText(folder.title);
            // While the delete checkbox is visible and enabled a tap toggles it; otherwise the tap
            // opens the app picker for this folder, which also records it as pendingFolder.
            fholder.itemView.setOnClickListener(v -> {
                if (check.isEnabled() && check.getVisibility() == View.VISIBLE) {
                    check.setChecked(!check.isChecked());
                } else {
                    launchFolderAppPicker(DrawerFolderFragment.this, folder);
                }
            });
            // Returns true, so the long press is consumed and no click follows. The row's current
            // position is taken, as rows move when others are removed.
            fholder.itemView.setOnLongClickListener(v ->
                showEditFolderDialog(folders.get(holder.getAdapterPosition()), holder.getAdapterPosition(), v)
            );
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        /**
         * Opens the edit dialog, prefilled with the folder's title and its tab in a spinner over
         * tabs. OK hands the edited values to duplicateFolder, which replaces the folder. Returns
         * true as the long-click result.
         */
        public boolean showEditFolderDialog(
            DrawerFolderInfo folder, int position, View view
        ) {
            // Reset when the dialog is closed by OK, Cancel, Back or a tap outside.
            isEditingFolder = true;
            TabSpinnerAdapter spinnerAdapter = new TabSpinnerAdapter();

            View dialogView = getLayoutInflater().inflate(
                R.layout.create_new_folder_dialog, null, false
            );
            EditText titleEditText = dialogView.findViewById(R.id.edit);
            titleEditText.setText(folder.title);
            Spinner tabSpinner = dialogView.findViewById(R.id.spinner);
            tabSpinner.setAdapter(spinnerAdapter);
            tabSpinner.setVisibility(View.VISIBLE);

            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                    .setView(dialogView)
                    .setTitle(R.string.icon_preferences)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // The tab picked in the spinner becomes the folder's tab; the null entry
                        // means none.
                        DrawerFolderInfo tab = tabs.get(tabSpinner.getSelectedItemPosition());
                        folder.tabIdForFolder = tab == null ? -1 : tab.tabId;
                        duplicateFolder(titleEditText, folder, position, dialog, which);
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                    .setOnCancelListener(dialog -> isEditingFolder = false);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // OK is enabled while the title is not empty; the text watcher follows later edits.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(titleEditText.length() > 0);

            titleEditText.addTextChangedListener(new ButtonStateWatcher(alertDialog));

            // The selection is set after the spinner is laid out. It defaults to 0, the all-apps
            // entry, when the folder has no tab (-1) or its tab id is not found. Example: tabs
            // [null, tab 5], tabIdForFolder 5 gives idx 1.
            tabSpinner.post(() -> {
                int idx = 0;
                if (folder.tabIdForFolder > -1) {
                    for (int i = 0; i < tabs.size(); i++) {
                        DrawerFolderInfo tab = tabs.get(i);
                        if (tab != null && tab.tabId == folder.tabIdForFolder) {
                            idx = i;
                            break;
                        }
                    }
                }
                tabSpinner.setSelection(idx);
            });

            return true;
        }

        /**
         * Replaces the folder at position with a new one that carries the edited title and the old
         * tab and contents, then persists and reloads the list.
         */
        public void duplicateFolder(
            EditText titleEditText,
            DrawerFolderInfo folder,
            int position,
            DialogInterface dialog,
            int which
        ) {
            DrawerFolderInfo newFolder = new DrawerFolderInfo();
            newFolder.setTitle(titleEditText.getText().toString());
            newFolder.contents = folder.contents;
            newFolder.tabIdForFolder = folder.tabIdForFolder;
            // Appended at the end, so the old folder still sits at position for the removal below.
            folders.add(newFolder);
            // This first save puts the new folder at the head of the stored list and leaves out
            // any folder with the same title.
            saveFolders(newFolder);
            if (position < folders.size()) {
                folders.remove(position);
                notifyItemRemoved(position);
            }
            // A second save writes the list as it stands after the removal, without moving any
            // entry to the front.
            saveFolders(null);
            folderAdapter.notifyDataSetChanged();
            // The reload re-sorts by title, so the renamed folder lands in its alphabetical place.
            refreshFolders();
            isEditingFolder = false;
            dialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_customize_fragment, null, false);

        emptyText = view.findViewById(R.id.empty_text);
        emptyText.setText(R.string.pages_drawer_folders_empty);
        // The list was loaded in onCreate, so the placeholder can be set before any refresh.
        emptyText.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);

        FloatingActionButton createButton = view.findViewById(R.id.create_button);
        createButton.setOnClickListener(v -> showCreateFolderDialog());

        folderAdapter = new FolderAdapter();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(folderAdapter);

        // Swipe-to-remove handling: rows can be swiped either way but not dragged, and each swipe
        // asks for confirmation.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            public Context context;

            @Override
            public int getMovementFlags(
                RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder
            ) {
                // Kept for onSwiped's dialog; the touch helper asks for movement flags before any
                // swipe, so it is set by then.
                context = recyclerView.getContext();
                // no dragging; swiping towards start or end
                return makeMovementFlags(
                    0, ItemTouchHelper.START | ItemTouchHelper.END
                );
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                // Blocks swipes while the edit dialog is open, so rows are not removed under it.
                return !isEditingFolder;
            }

            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                // A row counts as swiped only after it has moved 70% of its width.
                return 0.7f;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean onMove(
                RecyclerView recyclerView,
                RecyclerView.ViewHolder source,
                RecyclerView.ViewHolder target
            ) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.pages_drawer_folder_remove);
                builder.setMessage(R.string.drawer_folders_tabs_confirm_swipe_remove);
                builder.setCancelable(true);
                // Cancelling or answering no rebinds the row, which brings the swiped row back
                // into view.
                builder.setOnCancelListener(dialog ->
                    folderAdapter.notifyItemChanged(viewHolder.getAdapterPosition())
                );
                builder.setPositiveButton(android.R.string.yes, (dialog, which) ->
                    confirmRemove(viewHolder, dialog, which)
                );
                builder.setNegativeButton(android.R.string.no, (dialog, which) -> {
                    folderAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    dialog.dismiss();
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            // Removes the swiped folder if its current position is still in range. The save and
            // reload run in either case, and the dialog is then closed.
            public void confirmRemove(
                RecyclerView.ViewHolder viewHolder,
                DialogInterface dialog,
                int which
            ) {
                int pos = viewHolder.getAdapterPosition();
                if (pos < folders.size()) {
                    folders.remove(pos);
                    folderAdapter.notifyItemRemoved(pos);
                }
                saveFolders(null);
                refreshFolders();
                dialog.dismiss();
            }
        };

        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        return view;
    }

    /**
     * Reloads folders from DrawerUtils, sorts them by title ignoring case, and shows the empty
     * placeholder when none remain; it does not notify the adapter itself.
     */
    public final void refreshFolders() {
        folders.clear();
        folders.addAll(DrawerUtils.getDrawerFolders());
        // Example: "beta", "Alpha", "gamma" sort to Alpha, beta, gamma.
        Collections.sort(folders, (f1, f2) -> {
            CharSequence t1 = f1.title;
            CharSequence t2 = f2.title;
            return t1.toString().compareToIgnoreCase(t2.toString());
        });
        if (emptyText != null) {
            emptyText.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshFolders();
        tabs.add(null); // Add a "null" entry for All apps!
        tabs.addAll(DrawerUtils.getDrawerTabs());
        // Keeps the window from resizing for the keyboard; onResume later resets this to
        // unspecified.
        requireActivity().getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        );
        // The picker's result arrives under this key through the parent fragment manager, which
        // the picker shares with this screen, and is handled by onAppsSelected.
        getParentFragmentManager().setFragmentResultListener(
            "selected_items", this, this::onAppsSelected
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both onResume and onPause leave the window's soft-input mode unspecified.
        requireActivity().getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED
        );
    }

    @Override
    public void onPause() {
        super.onPause();
        requireActivity().getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED
        );
    }

    /**
     * Rebuilds pendingFolder's contents from the picker's chosen components. The contents follow
     * the order of the launcher activity list, not the order of selection. The folder is then
     * saved and the pending reference cleared.
     */
    public void onAppsSelected(String reqKey, Bundle result) {
        ArrayList<ComponentName> comps = result.getParcelableArrayList(
            "selected_items"
        );
        DrawerFolderInfo folder = pendingFolder;
        // Old contents are dropped first, so apps the user deselected disappear.
        folder.contents.clear();
        Context context = requireContext();
        List<LauncherActivityInfo> activities =
            DrawerUtils.getLauncherActivities(context);
        UserHandle user = Process.myUserHandle();
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            LauncherActivityInfo activity = activities.get(i);
            ComponentName componentName = activity.getComponentName();
            if (componentName == null) continue;
            // Matching compares flattened component strings. A component listed twice in the
            // result is added twice.
            for (ComponentName comp : comps) {
                if (componentName.flattenToString().equals(
                    comp.flattenToString())) {
                    AppIconItem item = new AppIconItem(
                        context, activity, user
                    );
                    item.title = activity.getLabel();
                    ShortcutInfo info = new ShortcutInfo(item);
                    info.componentName = componentName.flattenToShortString();
                    info.isDrawerFolder = true;
                    folder.add(info, false);
                }
            }
        }
        // The folder comes from folders itself, so saving it by title moves it to the head of the
        // stored list without a duplicate.
        saveFolders(folder);
        pendingFolder = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start swaps a fresh preferences panel into the config container with fade
        // animations.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.setCustomAnimations(
            R.animator.fade_in, R.animator.fade_out,
            R.animator.fade_in, R.animator.fade_out
        );
        trans.replace(R.id.config, new FolderPrefsFragment());
        trans.commit();
    }

    /**
     * Writes folders as JSON to the launcher preferences. Given a folder, it is written first and
     * every folder with an equal title is left out. Example: folders [A, B] and a new folder
     * titled B store [B(new), A]. With null, folders is written as it stands.
     */
    public final void saveFolders(DrawerFolderInfo newFolder) {
        boolean editingFolder = newFolder != null;
        List<DrawerFolderInfo> currentFolders = new ArrayList<>();
        List<DrawerFolderInfo> preferenceFolders = new ArrayList<>();
        for (DrawerFolderInfo folder : folders) {
            if (editingFolder && newFolder.title.equals(folder.title))
                continue;
            currentFolders.add(folder);
        }
        if (editingFolder)
            preferenceFolders.add(newFolder);
        preferenceFolders.addAll(currentFolders);
        String data = DrawerUtils.getGson().toJson(preferenceFolders);
        App.getLauncherPrefs().setDrawerFolders(data);
    }

    /**
     * Asks for a new folder's name. OK stays disabled until the text is non-empty, and confirming
     * passes the text to createFolderFromDialog.
     */
    public final void showCreateFolderDialog() {
        View view = getLayoutInflater().inflate(
            R.layout.create_new_folder_dialog, null, false
        );
        EditText editText = view.findViewById(R.id.edit);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setView(view)
                .setTitle(R.string.pages_drawer_folder_add)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                    createFolderFromDialog(editText, dialog, which)
                )
                .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                    dialog.dismiss()
                );
        AlertDialog dialog = builder.create();
        dialog.show();
        // Must run after show, because the button exists only once the dialog is shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        editText.addTextChangedListener(new TextWatcher() {
             @Override
            public void afterTextChanged(Editable s) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    /**
     * Opens the app picker, preselecting the components in the existing folder and skipping
     * contents that have no target component. It also marks that folder as pendingFolder for
     * onAppsSelected. With null, nothing is preselected and pendingFolder keeps its value.
     */
    public static void launchFolderAppPicker(DrawerFolderFragment drawerFolderFragment, DrawerFolderInfo existing) {
        List<ComponentName> selectedItems = new ArrayList<>();
        if (existing != null) {
            for (ShortcutInfo item : existing.contents) {
                ComponentName target = item.getTargetComponent();
                if (target == null) continue;
                selectedItems.add(target);
            }
            drawerFolderFragment.pendingFolder = existing;
        }
        ComponentName[] array = (ComponentName[])
                selectedItems.toArray(new ComponentName[selectedItems.size()]);
        ActionDrawerTabToDrawerTabSelectArgs args = new ActionDrawerTabToDrawerTabSelectArgs(array);
        NavigationUtils.navigate(NavHostFragment.findNavController(drawerFolderFragment), args);
    }

    /**
     * Adds a folder with the typed title and no apps. It is saved at the head of the stored list,
     * and the reload then re-sorts it into place.
     */
    public void createFolderFromDialog(EditText editText, DialogInterface dialog, int which) {
        DrawerFolderInfo folder = new DrawerFolderInfo();
        folder.setTitle(editText.getText().toString());
        folders.add(folder);
        saveFolders(folder);
        folderAdapter.notifyDataSetChanged();
        refreshFolders();
        dialog.dismiss();
    }

    /**
     * Plain holder; onBindViewHolder looks up the icon, title and checkbox views from itemView.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        public FolderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
