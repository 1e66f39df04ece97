/*
 * Gathers animators into one list and builds an AnimatorSet that plays them together. The slot map
 * lets a transition swap the interpolator of a given part.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.util.SparseArray;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the animators of a state transition, with interpolators that override the defaults by
 * slot.
 */
public class AnimationBuilder {

    public final List<Animator> animators = new ArrayList<>();
    public final SparseArray<Interpolator> interpolators = new SparseArray<>();

    public Interpolator getInterpolator(int slot, Interpolator fallback) {
        // Returns the fallback when nothing is stored for the slot.
        return interpolators.get(slot, fallback);
    }

    public void add(Animator animator) {
        animators.add(animator);
    }

    public AnimatorSet build() {
        AnimatorSet set = new AnimatorSet();
        // Every collected animator starts at once, and each keeps the duration and interpolator it
        // was given.
        set.playTogether(animators);
        return set;
    }
}
