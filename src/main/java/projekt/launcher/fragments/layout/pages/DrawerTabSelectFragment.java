/*
 * Shows every launchable app as a ticked or unticked row in a scrolling list above a Done button.
 * The rows start ticked for the components passed in the "selected_items" argument. Done sends the
 * ticked components back as a fragment result and then pops this screen. The row order comes from
 * a single read of the app list, and list and apps share that order.
 */
package projekt.launcher.fragments.layout.pages;

import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.android.launcher3.DrawerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import projekt.launcher.R;

/**
 * The app picker: lists the launchable apps with the given "selected_items" ticked, and hands the
 * ticked ones back as "selected_items" to the screen that opened it.
 */
public class DrawerTabSelectFragment extends Fragment {

    /**
     * Row i of this list is always apps.get(i); handBack uses the row's checked state to pick the
     * matching app.
     */
    public ListView list;
    public List<LauncherActivityInfo> apps;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once per view creation. The result decides the row order and the row count for both
        // loops.
        apps = DrawerUtils.getLauncherActivities(requireContext());
        List<CharSequence> labels = new ArrayList<>();
        for (LauncherActivityInfo app : apps) {
            labels.add(app.getLabel());
        }
        list = new ListView(requireContext());
        // Multiple choice lets each row keep its own checked state, which handBack reads later.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, labels));
        // A height of 0 with weight 1 gives the list all the vertical space the Done button
        // leaves.
        list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // contains compares ComponentName values by equality, so a passed component ticks its row
        // even when it is a different instance.
        List<Parcelable> selected = Arrays.asList(requireArguments().getParcelableArray("selected_items"));
        for (int i = 0; i < apps.size(); i++) {
            // For example, if "selected_items" holds app.mail/app.mail.Main and that app is row 2,
            // only row 2 starts ticked.
            list.setItemChecked(i, selected.contains(apps.get(i).getComponentName()));
        }

        Button done = new Button(requireContext());
        done.setText(R.string.dialog_done);
        done.setOnClickListener(v -> handBack());

        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list);
        root.addView(done);
        return root;
    }

    /**
     * Walks the rows in list order and collects the components of the ticked apps. It posts them
     * as the result and then leaves the screen, so an empty list is a valid answer meaning nothing
     * was chosen.
     */
    public void handBack() {
        ArrayList<ComponentName> chosen = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            if (list.isItemChecked(i)) {
                chosen.add(apps.get(i).getComponentName());
            }
        }
        Bundle result = new Bundle();
        result.putParcelableArrayList("selected_items", chosen);
        // The request key and the bundle key are both "selected_items". The screen that opened
        // this one must listen on the same fragment manager under that request key.
        getParentFragmentManager().setFragmentResult("selected_items", result);
        NavHostFragment.findNavController(this).popBackStack();
    }
}
