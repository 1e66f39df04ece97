/*
 * Holds only the Task interface, a step of work that returns a value.
 */
package com.android.launcher3;

/**
 * Work that runs inside a guarded section.
 */
public final class GuardedSection {

    /** One step of guarded work. */
    public interface Task {
        Object call();
    }
}
