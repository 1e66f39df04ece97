/*
 * Both overloads check hasAction first; the NavDirections overload checks the directions' action
 * id, then navigates with the whole directions object so its arguments go along.
 */
package com.android.launcher3;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavDirections;

/**
 * Navigates only when the current destination holds the action, so a second tap during a
 * transition does nothing instead of throwing.
 */
public final class NavigationUtils {

    public static void navigate(NavController controller, int actionId) {
        if (hasAction(controller, actionId)) {
            controller.navigate(actionId);
        }
    }

    public static void navigate(NavController controller, NavDirections directions) {
        if (hasAction(controller, directions.getActionId())) {
            controller.navigate(directions);
        }
    }

    private static boolean hasAction(NavController controller, int actionId) {
        NavDestination current = controller.getCurrentDestination();
        // A null current destination, as before any graph is set, counts as holding no action, so
        // nothing navigates.
        return current != null && current.getAction(actionId) != null;
    }
}
