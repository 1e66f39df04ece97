package com.android.launcher3;

/**
 * An item of work that a WorkCoordinator schedules.
 */
public final class WorkContext {
}
