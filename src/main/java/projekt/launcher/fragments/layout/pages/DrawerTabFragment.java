/*
 * Shows the user's drawer tabs in a reorderable list and writes every change back to launcher
 * prefs as JSON. refreshTabs loads the stored tabs into the shared tabs list, sorted by position,
 * and TabAdapter draws its rows from that same list. The create dialog adds a tab, a swipe removes
 * one, the drag handle reorders and a long press renames; each of these goes through saveTabs and
 * then refreshTabs. A row click stores the tab in editingFolder and navigates to the app picker,
 * whose "selected_items" result refills that tab's contents. A child DrawerTabPrefsFragment keeps
 * the hide-apps switch tied to the zeroth-tab switch.
 */
package projekt.launcher.fragments.layout.pages;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.ActionDrawerTabToDrawerTabSelectArgs;
import com.android.launcher3.ButtonStateWatcher;
import com.android.launcher3.NavigationUtils;
import com.android.launcher3.AppIconItem;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.DrawerUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.providers.DrawerFolderInfo;

/**
 * A fragment that lets the user add, rename, reorder and remove drawer tabs.
 */
public class DrawerTabFragment extends Fragment {

  /**
   * In-memory tab list shared by the adapter and the touch callbacks; its indexes are the adapter
   * positions. It is final, so refreshTabs clears and refills it rather than replacing it.
   */
  public final List<DrawerFolderInfo> tabs = new ArrayList<>();
  /**
   * Created in onCreateView, so it is null until the view exists.
   */
  public DrawerTabFragment.TabAdapter adapter;
  /**
   * Set by openFolderEditor before navigating away, then read and cleared by onSelectedItemsResult
   * when the picker's result comes back.
   */
  public DrawerFolderInfo editingFolder;
  /**
   * Kept as a field so the row handle's touch listener can start a drag on it.
   */
  public ItemTouchHelper itemTouchHelper;
  /**
   * Null before onCreateView, which is why refreshTabs checks it.
   */
  public TextView emptyText;
  /**
   * True while a rename dialog is open; the swipe callback reads it to turn swiping off.
   */
  public boolean isRenaming;

  /**
   * Collects the target components of the tab's shortcuts and skips any without a target. It
   * passes them as an array to the picker screen so that the picker starts with the tab's current
   * apps checked. With a null tab, an empty array is sent and editingFolder is left unchanged.
   */
  public static void openFolderEditor(
      DrawerTabFragment drawerTabFragment,
      DrawerFolderInfo drawerTab) {
    final List<ComponentName> selectedItems = new ArrayList<>();
    if (drawerTab != null) {
      for (var shortcut : drawerTab.contents) {
        ComponentName target = shortcut.getTargetComponent();
        if (target == null) {
          continue;
        }
        selectedItems.add(target);
      }
      // This must be set before navigating, because the result handler writes into editingFolder.
      drawerTabFragment.editingFolder = drawerTab;
    }
    var fragmentNavArgs = new ActionDrawerTabToDrawerTabSelectArgs(
        selectedItems.toArray(new ComponentName[selectedItems.size()])
    );
    NavigationUtils.navigate(NavHostFragment
        .findNavController(drawerTabFragment), fragmentNavArgs);
  }

  public void addFolder(EditText edit, DialogInterface dialog, int w) {
    // The tab is added to tabs before saveTabs runs, so the tab id filter there keeps it out of the
    // rest of the list.
    DrawerFolderInfo drawerTab = new DrawerFolderInfo();
    drawerTab.setTitle(edit.getText().toString());
    drawerTab.tabId = DrawerUtils
        .generateTabId();
    // Using the current count as the position sorts the new tab after tabs numbered 0 to n-1.
    // Example: three tabs at positions 0, 1 and 2 give the new tab position 3.
    drawerTab.position = tabs.size();
    tabs.add(drawerTab);
    saveTabs(drawerTab);
    adapter.notifyDataSetChanged();
    // Reloads from storage, so the list matches what saveTabs just wrote.
    refreshTabs();
    dialog.dismiss();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      @Nullable Bundle savedState) {
    // Inflated without a parent; the fragment framework attaches the returned view itself.
    @SuppressLint("InflateParams")
    View rootView = inflater.inflate(R.layout.drawer_customize_fragment, null, false);

    emptyText = rootView.findViewById(R.id.empty_text);
    emptyText.setText(R.string.pages_drawer_tabs_empty);
    // tabs was already loaded in onCreate, so this first state reflects the stored tabs.
    emptyText.setVisibility(tabs.isEmpty() ? View.VISIBLE : View.GONE);

    FloatingActionButton createButton = rootView.findViewById(R.id.create_button);
    createButton.setOnClickListener(view -> showCreateFolderDialog());

    adapter = new DrawerTabFragment.TabAdapter();
    RecyclerView tabsList = rootView.findViewById(R.id.recycler_view);
    tabsList.setLayoutManager(new LinearLayoutManager(requireContext(),
        RecyclerView.VERTICAL, false));
    tabsList.setAdapter(adapter);

    // The callback handles swipe-to-remove behind a confirmation dialog and handle-driven vertical
    // reordering.
    ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
      @Override
      public void onSwiped(
          @NonNull RecyclerView.ViewHolder viewHolder,
          int direction) {
        var builder = new AlertDialog.Builder(DrawerTabFragment.this.requireContext());
        builder.setTitle(R.string.pages_drawer_tab_remove)
            .setMessage(R.string.drawer_folders_tabs_confirm_swipe_remove);
        builder.setCancelable(true);
        // Cancelling the dialog redraws the swiped row, which brings it back into view after the
        // swipe animation moved it out.
        builder.setOnCancelListener(dialog -> adapter.notifyItemChanged(viewHolder.getAdapterPosition()));
        builder.setPositiveButton(android.R.string.yes, (dialog, which) ->
                confirmRemove(viewHolder, dialog, which))
            .setNegativeButton(android.R.string.no, (dialog, which) -> {
              adapter.notifyItemChanged(viewHolder.getAdapterPosition());
              dialog.dismiss();
            });
        var dialog = builder.create();
        dialog.show();
      }

      @Override
      public boolean onMove(
          @NonNull RecyclerView recyclerView,
          @NonNull RecyclerView.ViewHolder drag,
          @NonNull RecyclerView.ViewHolder target) {

        var adapter = DrawerTabFragment.this.adapter;
        int fromPos = drag.getAdapterPosition();
        int toPos = target.getAdapterPosition();
        // A position at or past the end of tabs is ignored; true is still returned, and nothing is
        // moved or saved.
        if (fromPos >= tabs.size() || toPos >= tabs.size()) {
          return true;
        }

        // The two tabs swap places, and every tab takes its list index as its position. All are
        // saved, and the reload then sorts by position. Example: dragging index 2 onto index 1
        // sets the dragged tab to 1 and the target to 2.
        Collections.swap(tabs, fromPos, toPos);
        for (int i = 0; i < tabs.size(); i++) {
          tabs.get(i).position = i;
        }

        adapter.notifyItemMoved(fromPos, toPos);

        // Writes every tab with its new position, then reloads.
        saveTabs(null);
        refreshTabs();
        return true;
      }

      // Removes the swiped tab and saves the list. It then reloads the stored tabs to find which
      // tab ids still exist and detaches any folder whose tab id is gone.
      public void confirmRemove(RecyclerView.ViewHolder viewHolder,
          DialogInterface dialog, int which) {
        var adapter = DrawerTabFragment.this.adapter;
        int position = viewHolder.getAdapterPosition();
        if (position < tabs.size()) {
          tabs.remove(position);
          adapter.notifyItemRangeRemoved(position, 1);
        }

        saveTabs(null);
        final Set<Integer> knownTabIds = new HashSet<>();
        // -1 counts as known, so folders already detached are not marked again and do not force a
        // rewrite.
        knownTabIds.add(-1);
        for (var info : DrawerUtils.getDrawerTabs()) {
          knownTabIds.add(info.tabId);
        }

        final List<DrawerFolderInfo> folders = DrawerUtils
            .getDrawerFolders();
        boolean dirty = false;
        for (var folder : folders) {
          if (!knownTabIds.contains(folder.tabIdForFolder)) {
            // folders whose tab no longer exists are reset to tab id -1
            folder.tabIdForFolder = -1;
            dirty = true;
          }
        }
        // The folder list is rewritten only when at least one folder was detached.
        if (dirty) {
          var gson = DrawerUtils.getGson();
          var tabsJson = gson.toJson(folders);
          App.getLauncherPrefs().setDrawerFolders(tabsJson);
        }

        refreshTabs();
        dialog.dismiss();
      }

      // Drags start only from the handle's touch listener in onBindViewHolder, not from a long
      // press, which is kept for renaming.
      @Override
      public boolean isLongPressDragEnabled() {
        return false;
      }

      @Override
      public boolean isItemViewSwipeEnabled() {
        // Returns false while a rename dialog is open. isRenaming is set in showRenameDialog and
        // cleared when that dialog closes.
        return !isRenaming;
      }

      // The row must travel 70 percent of the way across before the swipe counts and the
      // confirmation appears.
      @Override
      public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return 0.7f;
      }

      @Override
      public int getMovementFlags(
          @NonNull RecyclerView recyclerView,
          @NonNull RecyclerView.ViewHolder viewHolder) {
        // Up and down are drag directions for reordering, and both horizontal directions are swipe
        // directions for removal.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
      }
    };
    itemTouchHelper = new ItemTouchHelper(callback);
    itemTouchHelper.attachToRecyclerView(tabsList);
    return rootView;
  }

  public final void refreshTabs() {

    // The list is rebuilt from storage, so any unsaved change to the list is dropped here.
    tabs.clear();
    tabs.addAll(DrawerUtils.getDrawerTabs());
    // sort by position
    Collections.sort(tabs, (a, b) -> {
      Integer ia = a.position;
      var ib = b.position;
      // Two tabs at position 0 are ordered by title, ignoring case. A tab at 0 and a tab at 1 are
      // compared by position. Example: titles "b" and "A", both at 0, sort as "A" then "b".
      if (ia == 0 && ib == 0) {
        // compare alphabetically if both are 0th index
        CharSequence t1 = a.title;
        return t1.toString().compareToIgnoreCase(b.title.toString());
      }
      return ia.compareTo(ib);
    });
    if (emptyText != null) {
      emptyText.setVisibility(tabs.isEmpty() ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedState) {
    super.onCreate(savedState);
    // Loaded before onCreateView so the empty-text visibility is right on first draw.
    refreshTabs();
    var activity = requireActivity();
    var window = activity.getWindow();
    // onResume and onPause then replace this soft input mode with SOFT_INPUT_STATE_UNSPECIFIED.
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

    var fragMgr = getParentFragmentManager();
    // Bound to this fragment's lifecycle, so the picker's result is delivered once this fragment
    // is started again.
    fragMgr.setFragmentResultListener(
        "selected_items",
        this,
        this::onSelectedItemsResult);
  }

  @Override
  public void onResume() {
    super.onResume();
    var activity = requireActivity();
    var window = activity.getWindow();
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
  }

  /**
   * Rebuilds editingFolder's contents from the picker's list of components and saves. It requires
   * openFolderEditor to have set editingFolder first.
   */
  public void onSelectedItemsResult(String requestKey, Bundle bundle) {
    @SuppressWarnings("unchecked") List<ComponentName> components =
        bundle.getParcelableArrayList("selected_items");
    // Replace the contents of the folder with the selected apps
    DrawerFolderInfo editingFolder = this.editingFolder;
    editingFolder.contents.clear();

    var context = requireContext();
    List<LauncherActivityInfo> resInfos = DrawerUtils
        .getLauncherActivities(context);
    var myUser = android.os.Process.myUserHandle();
    // Each launcher activity is compared with each selected component by flattened name. The
    // contents therefore follow the order of the launcher activity list, not the order of the
    // selection, and only apps that still have a launcher activity are kept.
    for (int s = 0; s < resInfos.size(); s++) {
      LauncherActivityInfo packageInfo = resInfos.get(s);
      ComponentName targetComponent = packageInfo.getComponentName();
      if (targetComponent == null) {
        continue;
      }
      for (ComponentName localComponent : components) {
        if (targetComponent.flattenToString()
            .equals(localComponent.flattenToString())) {
          AppIconItem appInfo = new AppIconItem(context, packageInfo, myUser);
          appInfo.title = packageInfo.getLabel();
          ShortcutInfo drawerFolderArr = new ShortcutInfo(appInfo);
          drawerFolderArr.componentName = targetComponent.flattenToShortString();
          // Marks the shortcut as a drawer folder item before it is added to the tab.
          drawerFolderArr.isDrawerFolder = true;
          editingFolder.add(drawerFolderArr, false);
        }
      }
    }

    // Written first, in place of the stored entry with the same tab id.
    saveTabs(editingFolder);
    this.editingFolder = null;
  }

  @Override
  public void onStart() {
    super.onStart();
    var fragMgr = getChildFragmentManager();

    FragmentTransaction fragTrans = fragMgr.beginTransaction();
    fragTrans.setCustomAnimations(R.animator.fade_in,
        R.animator.fade_out,
        R.animator.fade_in,
        R.animator.fade_out);
    // Replaces the child preferences fragment in R.id.config each time the fragment starts, so
    // only one copy is ever shown.
    fragTrans.replace(R.id.config, new DrawerTabPrefsFragment());
    fragTrans.commit();
  }

  @Override
  public void onPause() {
    super.onPause();
    var activity = requireActivity();
    var window = activity.getWindow();
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
  }

  /**
   * Writes the whole tab list. When newTab is given, it goes first and every entry in tabs with
   * the same tab id is dropped, including newTab itself if it is already in tabs, so it is not
   * written twice. Example: tabs [A, B, C] and saveTabs(B) writes [B, A, C]. With null, tabs is
   * written as it stands. Write order does not decide display order, because refreshTabs sorts by
   * position.
   */
  public final void saveTabs(@Nullable DrawerFolderInfo newTab) {
    final boolean writeAsIs = newTab == null;
    final List<DrawerFolderInfo> remainingTabs = new ArrayList<>();
    final List<DrawerFolderInfo> modifiedList = new ArrayList<>();

    for (DrawerFolderInfo linkInfo : tabs) {
      if (!writeAsIs && newTab.tabId == linkInfo.tabId) {
        // skip the tab with the same id; the new one is added first below
      } else {
        remainingTabs.add(linkInfo);
      }
    }

    if (!writeAsIs) {
      modifiedList.add(newTab);
    }
    modifiedList.addAll(remainingTabs);

    // The whole list is serialized with DrawerUtils's Gson and stored as one JSON string, which
    // replaces the previous value.
    var gson = DrawerUtils.getGson();
    var tabsJson = gson.toJson(modifiedList);
    App.getLauncherPrefs().setDrawerTabs(tabsJson);
  }

  public final void showCreateFolderDialog() {
    @SuppressLint("InflateParams")
    View inputLayout = getLayoutInflater()
        .inflate(R.layout.create_new_folder_dialog, null, false);
    EditText edit = inputLayout.findViewById(R.id.edit);
    var builder = new AlertDialog.Builder(requireContext());
    // use the input layout as the dialog's custom view
    builder.setView(inputLayout);
    builder.setTitle(R.string.pages_drawer_tabs_add);
    builder.setPositiveButton(android.R.string.ok, (dialog1, label) ->
        addFolder(edit, dialog1, label));
    builder.setNegativeButton(android.R.string.cancel, (dialog1, label) ->
        dialog1.dismiss());

    var dialog = builder.create();
    dialog.show();
    // The button exists only once the dialog is shown, so it is disabled here. This stops a tab
    // with an empty name from being added.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

    edit.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // disable ok button if the folder name is empty
        var okBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okBtn.setEnabled(!TextUtils.isEmpty(s));
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
    });
  }

  /**
   * Settings shown under the tab list. Turning the zeroth tab off also turns the hide-apps option
   * off and disables it.
   */
  public static class DrawerTabPrefsFragment extends PreferenceFragmentCompat
      implements Preference.OnPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle bundle, String key) {
      addPreferencesFromResource(R.xml.drawer_tabs_fragment_prefs);
      var firstTabPref = (SwitchPreference)
          findPreference("pref_show_zeroth_tab");
      var appPagePref = (SwitchPreference) findPreference(
          "pref_hide_apps_main_page");
      // The dependent switch starts enabled only if the zeroth-tab switch is already checked.
      appPagePref.setEnabled(firstTabPref.isChecked());
      firstTabPref.setOnPreferenceChangeListener((firstTab, newValue) ->
          DrawerTabPrefsFragment.onZerothTabToggled(appPagePref, firstTab, newValue));
    }

    /**
     * Enables the dependent switch to match the new value, and unchecks it when the zeroth tab is
     * turned off. Returns true so the change is saved.
     */
    public static boolean onZerothTabToggled(
        SwitchPreference dependentPref,
        Preference changedPref,
        Object newValue) {
      boolean checked = (boolean) newValue;
      dependentPref.setEnabled(checked);

      if (!checked) {
        dependentPref.setChecked(false);
      }
      return true;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
      // Accepts every change without checking it.
      return true;
    }
  }

  /**
   * Draws one row per entry in tabs and wires the row's click, long-press and handle gestures.
   */
  public class TabAdapter extends RecyclerView.Adapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
        @NonNull ViewGroup parent, int viewType) {
      View view = DrawerTabFragment.this.getLayoutInflater().inflate(R.layout.drawer_tab_item,
          parent, false);
      return new TabViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(
        @NonNull RecyclerView.ViewHolder holder,
        int position) {
      final TabViewHolder vh = (TabViewHolder) holder;
      // The row is filled from the shared tabs list at this adapter position.
      final DrawerFolderInfo info = tabs.get(position);

      var title = (TextView) vh.itemView.findViewById(R.id.title);
      var delete = (CheckBox) vh.itemView.findViewById(R.id.delete);
      var handle = vh.itemView.findViewById(R.id.handle);

      title.setText(info.title);

      // Start a drag when the handle view is touched
      handle.setOnTouchListener((v, event) -> {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          // The drag starts on the first touch of the handle. Returning false leaves the event for
          // other handlers.
          itemTouchHelper.startDrag(vh);
        }
        return false;
      });

      vh.itemView.setOnClickListener(v -> {
        // While the delete checkbox is shown and enabled, a click toggles it instead of opening
        // the app picker.
        if (delete.isEnabled() && delete.getVisibility() == View.VISIBLE) {
          delete.setChecked(!delete.isChecked());
          return;
        }
        // Let the user choose the apps in the tab now at this row
        openFolderEditor(DrawerTabFragment.this, tabs.get(vh.getAdapterPosition()));
      });

      // The row's current index is taken, as rows move in a drag. showRenameDialog returns true,
      // so the long press is consumed and no click follows it.
      vh.itemView.setOnLongClickListener(v -> showRenameDialog(vh.getAdapterPosition(), v));
    }

    /**
     * Builds a renamed copy that keeps the old tab's id, position and contents, then swaps it in.
     * Example: tabs [A, B, C] and renaming B at index 1. The copy B2 is appended to give [A, B, C,
     * B2], and saveTabs(B2) writes [B2, A, C]. Removing index 1 leaves [A, C, B2], which is saved
     * as is, and the reload sorts B2 back to B's position.
     */
    public void onRename(int position, EditText edit, DialogInterface dialog, int w) {
      DrawerFolderInfo drawerTab = new DrawerFolderInfo();
      DrawerFolderInfo localTab = tabs.get(position);
      drawerTab.setTitle(edit.getText().toString());
      drawerTab.contents = localTab.contents;
      drawerTab.position = localTab.position;
      drawerTab.tabId = localTab.tabId;

      tabs.add(drawerTab);
      saveTabs(drawerTab);
      // The copy was appended at the end, so the old tab is still at this index.
      if (position < tabs.size()) {
        tabs.remove(position);
        notifyItemRangeRemoved(position, 1);
      }
      saveTabs(null);
      adapter.notifyDataSetChanged();
      refreshTabs();
      isRenaming = false;
      dialog.dismiss();
    }

    /**
     * Opens the rename dialog for the row at this position and returns true so the long press is
     * consumed. isRenaming stays set until OK or cancel.
     */
    public boolean showRenameDialog(int position, View v) {
      isRenaming = true;
      @SuppressLint("InflateParams")
      View inputLayout = DrawerTabFragment.this.getLayoutInflater()
          .inflate(R.layout.create_new_folder_dialog, null, false);
      EditText edit = inputLayout.findViewById(R.id.edit);
      var builder = new AlertDialog.Builder(DrawerTabFragment.this.requireContext());
      // use the input layout as the dialog's custom view
      builder.setView(inputLayout);
      builder.setTitle(R.string.pages_drawer_tabs_rename);
      builder.setPositiveButton(android.R.string.ok, (dialog, which) ->
          onRename(position, edit, dialog, which));
      // cancel, not dismiss, is used so the cancel listener below runs and clears isRenaming.
      builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
      builder.setOnCancelListener(dialog -> isRenaming = false);

      var dialog = builder.create();
      dialog.show();
      // OK stays disabled until ButtonStateWatcher sees text.
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

      edit.addTextChangedListener(new ButtonStateWatcher(dialog));
      return true;
    }

    @Override
    public int getItemCount() {
      return tabs.size();
    }
  }

  /**
   * Plain holder; the adapter looks up the row's views again on each bind.
   */
  public static class TabViewHolder extends RecyclerView.ViewHolder {
    public TabViewHolder(@NonNull View itemView) {
      super(itemView);
    }
  }
}
