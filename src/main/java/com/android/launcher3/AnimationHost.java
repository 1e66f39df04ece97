/*
 * A holder for one animator, which callers set and read directly.
 */
package com.android.launcher3;

import android.animation.Animator;

/**
 * Owns at most one running animator.
 */
public class AnimationHost {
    public Animator runningAnimator;
}
