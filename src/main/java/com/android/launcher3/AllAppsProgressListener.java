/*
 * Keeps the drawer container visible for the whole run of a progress animation, then lets the
 * controller settle its visibility at the end.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows all apps while its progress animates and sets its final visibility at the end.
 */
public class AllAppsProgressListener extends AnimatorListenerAdapter {

    private final AllAppsTransitionController controller;

    public AllAppsProgressListener(AllAppsTransitionController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Made visible at the start so the drawer can be seen while it moves, even when it begins
        // hidden.
        controller.allAppsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also runs after a cancel, since cancel calls onAnimationEnd too, so the controller
        // always picks the final visibility.
        controller.updateVisibility();
    }
}
