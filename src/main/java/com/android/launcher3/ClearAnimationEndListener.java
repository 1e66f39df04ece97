package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ClearAnimationEndListener extends AnimatorListenerAdapter {
    /** The owner whose running animator reference is cleared at the end of the animation */
    public final AnimationHost host;

    public ClearAnimationEndListener(AnimationHost owner) {
        host = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        host.runningAnimator = null;
    }
}
