package com.android.launcher3;

/**
 * Schedules the item again with its step count advanced by one.
 */
public final class ProgressStepCallback implements GuardedSection.Task {
  public final WorkCoordinator owner;
  public final WorkContext item;
  public final int totalSteps;

  public ProgressStepCallback(final WorkCoordinator owner, final WorkContext item, final int totalSteps) {
    this.owner = owner;
    this.item = item;
    this.totalSteps = totalSteps;
  }

  @Override
  public Object call() {
    owner.scheduler.schedule(item, totalSteps + 1);
    return null;
  }
}
