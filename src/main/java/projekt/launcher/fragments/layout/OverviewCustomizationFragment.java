/*
 * Lets the user arrange the actions shown in the launcher overview. It loads "action:position"
 * entries from launcher preferences, shows them in a RecyclerView where rows can be dragged and
 * some swiped away, and adds new actions picked in a spinner dialog. Every change rewrites the
 * whole list into one string set, so the number after the colon is what carries the order between
 * sessions. onCreate fills items and availableActions before onCreateView and the add dialog read
 * them, and both inner adapters read those fields and itemTouchHelper directly.
 */
package projekt.launcher.fragments.layout;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.LauncherPrefs;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.R;

public class OverviewCustomizationFragment extends Fragment {
    /**
     * Each default ends with a colon, so appending its list index yields a full entry, e.g. index
     * 1 gives "widgets:1".
     */
    public static final String[] DEFAULT_OVERVIEW_ITEMS = {
            "wallpaper:", "widgets:", "iconpack:", "edit_page:", "settings:"
    };

    /**
     * In display order; the same list backs the RecyclerView, is written to preferences by
     * saveItems and is scanned by updateAvailableActions.
     */
    public final List<String> items = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Kept as a field so a row's drag handle can start a drag itself through startDrag.
     */
    public ItemTouchHelper itemTouchHelper;
    /**
     * Values from overview_actions_values not yet used by any entry; rebuilt after each add or
     * dismiss and read by the spinner and ActionAdapter.
     */
    public String[] availableActions;
    /**
     * Action picked in the spinner but not yet confirmed; null means there is nothing to add.
     */
    public String pendingAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment framework.
        View root = inflater.inflate(R.layout.overview_customize_fragment, null, false);

        FloatingActionButton fab = root.findViewById(R.id.create_button);
        fab.setOnClickListener(v -> showAddActionDialog());

        ItemAdapter itemAdapter = new ItemAdapter();

        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(itemAdapter);

        // Swipes remove a row and drags swap entries; both go through ItemAdapter so the list, the
        // preferences and the view change together.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                itemAdapter.onItemDismiss(viewHolder.getAdapterPosition());
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                itemAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
                // Returning true tells ItemTouchHelper the move was applied, so the drag can go on
                // to the next position.
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press drag on the whole row works alongside the handle, which starts a drag
                // on touch-down.
                return true;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return true;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                // Only view type 1 (removable) rows can be swiped, in either horizontal direction;
                // type 2 rows get no swipe flags and can only be dragged.
                final int swipeFlags = viewHolder.getItemViewType() == 1 ? ItemTouchHelper.START | ItemTouchHelper.END : 0;

                return makeMovementFlags(dragFlags, swipeFlags);
            }
        };

        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A string set has no order, so the order is rebuilt by sorting below; copying into items
        // also leaves the set held by SharedPreferences unedited.
        Set<String> set = App.getLauncherPrefs().preferences.getStringSet("key_overview_items", new LinkedHashSet<>());
        items.addAll(set);
        // Nothing stored yet: write the five defaults numbered 0 to 4 and persist them at once.
        if (items.isEmpty()) {
            for (int i = 0; i < DEFAULT_OVERVIEW_ITEMS.length; i++)
                items.add(DEFAULT_OVERVIEW_ITEMS[i] + i);
            saveItems();
        } else {
            // Entries are stored as "action:position"; restore their order
            Collections.sort(items, (e1, e2) -> {
                // Compares the number after the first colon, e.g. "widgets:1" sorts before
                // "wallpaper:3"; entries are always written with a number there, so index 1
                // exists.
                if (e2 != null && e1 != null) {
                    String[] entry1 = e1.split(":");
                    String[] entry2 = e2.split(":");
                    return Integer.compare(Integer.valueOf(entry1[1]), Integer.valueOf(entry2[1]));
                }
                return 0;
            });
        }

        // Must run after items is loaded, since it leaves out actions already in use.
        updateAvailableActions();
    }

    public final void updateAvailableActions() {
        // Collects the action part of every entry, then keeps each value from
        // overview_actions_values not among them, in resource order; with the defaults stored,
        // wallpaper, widgets, iconpack, edit_page and settings are left out.
        final String[] values = getResources().getStringArray(R.array.overview_actions_values);
        final List<String> items = new ArrayList<>();
        for (String item : this.items) {
            final String extra = item.split(":")[0];
            items.add(extra);
        }

        final List<String> list = new ArrayList<>();
        for (String value : values) {
            if (!items.contains(value)) list.add(value);
        }

        this.availableActions = list.toArray(new String[0]);
    }

    public final void showAddActionDialog() {
        // Built from availableActions as they stand when the dialog opens.
        ActionAdapter actionAdapter = new ActionAdapter();

        View root = getLayoutInflater().inflate(R.layout.select_custom_action_dialog, null, false);

        Spinner spinner = root.findViewById(R.id.spinner);
        spinner.setAdapter(actionAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the first label, which ActionAdapter always shows, and clears the
                // choice; other positions read availableActions at the same index.
                OverviewCustomizationFragment.this.pendingAction = position <= 0 ? null : availableActions[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // OK hands pendingAction to onCustomActionConfirmed; Cancel drops it so a later dialog
        // starts with nothing pending.
        new AlertDialog.Builder(requireContext())
                .setView(root)
                .setTitle(R.string.add_action)
                .setPositiveButton(android.R.string.ok, this::onCustomActionConfirmed)
                .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
                    pendingAction = null;
                    dialogInterface.dismiss();
                })
                .show();
    }

    public void onCustomActionConfirmed(DialogInterface dialog, int which) {
        // With no pick, or the first entry picked, the dialog just closes.
        if (pendingAction != null) {
            final int size = items.size();
            // The new entry goes last, numbered with the old size, e.g. with four items it becomes
            // "assistant:4" and is inserted as row 4.
            items.add(pendingAction + ":" + size);
            saveItems();

            final RecyclerView.Adapter adapter = recyclerView.getAdapter();
            adapter.notifyItemInserted(size);
            pendingAction = null;
            // Refreshed so the added action is left out of the next dialog.
            updateAvailableActions();
        }
        dialog.dismiss();
    }

    public final void saveItems() {
        LauncherPrefs launcherPrefs = App.getLauncherPrefs();
        // A HashSet keeps no order, which is why each entry carries its position; the list is
        // copied so later edits to items do not reach the stored set.
        HashSet<String> set = new HashSet<>(items);
        SharedPreferences.Editor editor = launcherPrefs.preferences.edit();
        editor.putStringSet("key_overview_items", set);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }

    /**
     * Reads the fragment's items list directly and keeps no copy, so each change to items needs a
     * matching notify call.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Entries for wallpaper, widgets and settings get type 2, fixed; any other action,
            // iconpack and edit_page included, gets type 1, removable.
            final String action = items.get(position).split(":")[0];

            boolean removable = true;
            for (String item : DEFAULT_OVERVIEW_ITEMS) {
                final String checkItem = item.split(":")[0];
                // For iconpack or edit_page this breaks on the first pass, before any match, so
                // they stay removable although they are defaults.
                if (action.equals("iconpack") || action.equals("edit_page")) break;
                if (checkItem.equals(action)) {
                    removable = false;
                    break;
                }
            }

            return !removable ? 2 : 1;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.overview_customize_item, parent, false);
            return new OverviewCustomizationFragment.ItemViewHolder(view);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            // Only the action part picks the title and icon; the position suffix plays no part
            // here.
            final String action = items.get(position).split(":")[0];

            final TextView title = holder.itemView.findViewById(R.id.title);
            final ImageView handle = holder.itemView.findViewById(R.id.handle);
            final CheckBox delete = holder.itemView.findViewById(R.id.delete);
            final ImageView image = holder.itemView.findViewById(R.id.overview_icon);

            final int resId;
            switch (action) {
                case "qs_pulldown":
                    resId = R.string.gesture_action_qs_pulldown;
                    break;
                case "qs_expand":
                    resId = R.string.gesture_action_qs_expand;
                    break;
                case "lock_screen":
                    resId = R.string.gesture_action_lock_screen_admin;
                    break;
                case "assistant":
                    resId = R.string.gesture_action_open_assistant;
                    break;
                case "google_search":
                    resId = R.string.gesture_action_google_search;
                    break;
                case "default_page":
                    resId = R.string.gesture_action_default_page;
                    break;
                case "google_page":
                    resId = R.string.gesture_action_google_page;
                    break;
                case "system_settings":
                    resId = R.string.system_settings_button_text;
                    break;
                case "wallpaper":
                    resId = R.string.wallpaper_button_text;
                    break;
                case "widgets":
                    resId = R.string.widget_button_text;
                    break;
                case "iconpack":
                    resId = R.string.icon_pack_button_text;
                    break;
                case "edit_page":
                    resId = R.string.gesture_action_edit_page;
                    break;
                case "settings":
                    resId = R.string.settings_button_text;
                    break;
                default:
                    // Any action not listed shows the R.string.none text.
                    resId = R.string.none;
                    break;
            }
            title.setText(getString(resId));

            // Unknown actions keep whatever icon the view already shows
            final int drawableResId;
            switch (action) {
                case "qs_pulldown":
                    drawableResId = R.drawable.ic_notifications;
                    break;
                case "qs_expand":
                    drawableResId = R.drawable.ic_quicksettings;
                    break;
                case "lock_screen":
                    drawableResId = R.drawable.ic_lock;
                    break;
                case "assistant":
                    drawableResId = R.drawable.ic_assistant;
                    break;
                case "google_search":
                    drawableResId = R.drawable.ic_search;
                    break;
                case "default_page":
                    drawableResId = R.drawable.ic_default_page_overview;
                    break;
                case "google_page":
                    drawableResId = R.drawable.ic_google;
                    break;
                case "system_settings":
                    drawableResId = R.drawable.ic_system_settings;
                    break;
                case "wallpaper":
                    drawableResId = R.drawable.ic_wallpaper;
                    break;
                case "widgets":
                    drawableResId = R.drawable.ic_widget;
                    break;
                case "iconpack":
                    drawableResId = R.drawable.ic_icon_pack;
                    break;
                case "edit_page":
                    drawableResId = R.drawable.ic_edit_page;
                    break;
                case "settings":
                    drawableResId = R.drawable.ic_setting;
                    break;
                default:
                    drawableResId = 0;
                    break;
            }
            if (drawableResId != 0) {
                image.setImageDrawable(requireContext().getDrawable(drawableResId));
            }

            final int type = getItemViewType(position);
            // The delete checkbox works only on removable rows, matching the swipe rule in
            // getMovementFlags.
            delete.setEnabled(type == 1);

            handle.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Dragging starts on touch-down on the handle without waiting for a long
                    // press; returning false leaves the event unconsumed.
                    itemTouchHelper.startDrag(holder);
                }
                return false;
            });

            holder.itemView.setOnClickListener(l -> {
                // Tapping the row toggles the checkbox only when it is enabled and shown, so taps
                // on fixed rows do nothing.
                if (delete.isEnabled() && delete.getVisibility() == View.VISIBLE) {
                    delete.setChecked(!delete.isChecked());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void onItemMove(int fromPosition, int toPosition) {
            // Swaps the action names at the two positions and gives each its new index, e.g.
            // ["wallpaper:0","widgets:1"] moved 0 to 1 becomes ["widgets:0","wallpaper:1"];
            // ItemTouchHelper calls onMove as the row passes others, so a long drag is a series of
            // swaps.
            String[] entry_from = items.get(fromPosition).split(":");
            String[] entry_to = items.get(toPosition).split(":");
            items.set(fromPosition, entry_to[0] + ":" + fromPosition);
            items.set(toPosition, entry_from[0] + ":" + toPosition);

            notifyItemMoved(fromPosition, toPosition);
            // Each step of a drag is persisted right away.
            saveItems();
        }

        public void onItemDismiss(int position) {
            // Removed and notified before renumbering, so the removal animation refers to the old
            // position.
            items.remove(position);
            notifyItemRemoved(position);
            final List<String> tmpList = new ArrayList<>(items);

            // Renumber the remaining entries
            final int size = tmpList.size();
            // Rebuilds items numbered 0 upward in their current order, e.g.
            // ["wallpaper:0","assistant:1","settings:2"] with row 1 dismissed becomes
            // ["wallpaper:0","settings:1"].
            items.clear();
            for (int i = 0; i < size; i++) {
                final String item = tmpList.get(i);
                if (item == null) continue;
                final String action = item.split(":")[0];
                items.add(action + ":" + i);
            }

            saveItems();
            // The removed action goes back into availableActions so it can be added again.
            updateAvailableActions();
        }
    }

    /**
     * Supplies the spinner rows for the add dialog; it pairs labels[i] from
     * overview_actions_entries with values[i] from overview_actions_values, so the two arrays are
     * read as parallel.
     */
    public class ActionAdapter extends BaseAdapter {
        public String[] actionLabels;

        public ActionAdapter() {
            final List<String> list = new ArrayList<>();

            final String[] labels = getResources().getStringArray(R.array.overview_actions_entries);
            final String[] values = getResources().getStringArray(R.array.overview_actions_values);

            list.add(labels[0]); // First entry is always shown
            // Label i is kept only while values[i] is still in availableActions, so the kept
            // labels follow resource order.
            for (int i = 1; i < labels.length; i++) {
                if (Arrays.asList(availableActions).contains(values[i])) {
                    list.add(labels[i]);
                }
            }

            actionLabels = list.toArray(new String[0]);
        }

        @Override
        public int getCount() {
            return availableActions.length;
        }

        @Override
        public Object getItem(int position) {
            // The item is just its position; the selection listener works from the position, not
            // from this object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActionViewHolder holder;
            View root = convertView;
            // A holder is inflated and tagged only for a new row; a reused row gets its holder
            // back from the tag.
            if (root == null) {
                root = getLayoutInflater().inflate(R.layout.select_custom_action_dialog_item, parent, false);
                holder = new ActionViewHolder(root);
                root.setTag(holder);
            } else {
                holder = (ActionViewHolder) root.getTag();
            }
            // The holder wraps the item layout's root view, so that root must be a TextView for
            // this cast.
            TextView textView = ((TextView) holder.labelView);
            textView.setText(actionLabels[position]);
            return root;
        }

        public class ActionViewHolder {
            public View labelView;

            public ActionViewHolder(View view) {
                labelView = view;
            }
        }
    }

    /**
     * Holds no view references; onBindViewHolder looks up the child views on every bind.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
