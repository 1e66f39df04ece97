/*
 * Carries the selected component names for one navigation action. The constructor stores the
 * non-null array in a string-keyed map, and getArguments copies it into a Bundle as a parcelable
 * array. Equality, hashing and toString read the array back through getSelectedItems, together
 * with the fixed action id.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.os.Bundle;

import java.util.Arrays;
import java.util.HashMap;

import androidx.navigation.NavDirections;

import projekt.launcher.R;

public class ActionDrawerTabToDrawerTabSelectArgs implements NavDirections {
  public final HashMap arguments = new HashMap<>();

  public ActionDrawerTabToDrawerTabSelectArgs(final ComponentName[] selectedItems) {
    if (selectedItems == null) {
      throw new IllegalArgumentException("Argument \"selected_items\" is marked as non-null but was passed a null value.");
    }
    this.arguments.put("selected_items", selectedItems);
  }

  @Override
  public Bundle getArguments() {
    final Bundle bundle = new Bundle();
    // The constructor always puts this key, but the map is a public field, so the check guards the
    // cast against entries changed from outside.
    if (this.arguments.containsKey("selected_items")) {
      final ComponentName[] selectedItems = (ComponentName[]) this.arguments.get("selected_items");
      bundle.putParcelableArray("selected_items", selectedItems);
    }
    return bundle;
  }

  public ComponentName[] getSelectedItems() {
    return (ComponentName[]) this.arguments.get("selected_items");
  }

  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || ActionDrawerTabToDrawerTabSelectArgs.class != o.getClass()) {
      return false;
    }
    final ActionDrawerTabToDrawerTabSelectArgs that = (ActionDrawerTabToDrawerTabSelectArgs) o;
    if (this.arguments.containsKey("selected_items") != that.arguments.containsKey("selected_items")) {
      return false;
    }
    if (this.getSelectedItems() != null ? !this.getSelectedItems().equals(that.getSelectedItems()) : that.getSelectedItems() != null) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    final int result = 1;
    // Combines the array hash and the action id with the usual 31 multiplier; an empty array
    // hashes to 1, giving 31 * (31 * 1 + 1) + actionId = 992 + actionId.
    return 31 * (31 * result + Arrays.hashCode(this.getSelectedItems())) + this.getActionId();
  }

  public String toString() {
    final StringBuilder s = new StringBuilder();
    s.append("ActionDrawerTabFragmentToDrawerTabSelectFragment(actionId=").append(this.getActionId()).append("){");
    s.append("selectedItems=").append(this.getSelectedItems());
    s.append("}");
    return s.toString();
  }

  @Override
  public int getActionId() {
    // A generated resource constant, so every instance reports the same action.
    return R.id.action_drawerTabFragment_to_drawerTabSelectFragment;
  }
}
