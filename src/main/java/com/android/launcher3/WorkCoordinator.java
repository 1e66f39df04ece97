/*
 * Scheduling an item again replaces its step count but keeps its first place in the
 * insertion-ordered map. WorkContext keeps Object equality, so each instance is its own key.
 */
package com.android.launcher3;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Coordinates work items and the steps they have reached.
 */
public final class WorkCoordinator {

    public final Scheduler scheduler = new Scheduler();

    /** Records, for each scheduled item, the step count it is scheduled with. */
    public static final class Scheduler {
        public final Map<WorkContext, Integer> scheduled = new LinkedHashMap<>();

        public void schedule(WorkContext item, int steps) {
            scheduled.put(item, steps);
        }
    }
}
