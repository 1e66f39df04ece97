package com.android.launcher3;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

/**
 * Navigates only when the current destination holds the action, so a second tap during a
 * transition does nothing instead of throwing.
 */
public final class NavigationUtils {

    public static void navigate(NavController controller, int actionId) {
        NavDestination current = controller.getCurrentDestination();
        if (current != null && current.getAction(actionId) != null) {
            controller.navigate(actionId);
        }
    }
}
