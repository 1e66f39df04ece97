/*
 * Applies property changes either at once or as animators added to an AnimationBuilder, so the
 * same calls serve both instant and animated state changes.
 */
package com.android.launcher3;

import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Sets properties at once (DEFAULT) or animates them as part of a builder.
 */
public class AnimationPlayer {

    /**
     * With no builder, every change is applied instantly.
     */
    public static final AnimationPlayer DEFAULT = new AnimationPlayer(null, 0);

    private final AnimationBuilder builder;
    private final long duration;

    public AnimationPlayer(AnimationBuilder builder, long duration) {
        this.builder = builder;
        this.duration = duration;
    }

    /** A null view is left alone. */
    public void animateAlpha(View view, float alpha, Interpolator interpolator) {
        if (view != null) {
            play(ObjectAnimator.ofFloat(view, View.ALPHA, alpha), interpolator);
        }
    }

    public <T> void animateProperty(T target, Property<T, Integer> property, int value, Interpolator interpolator) {
        play(ObjectAnimator.ofInt(target, property, value), interpolator);
    }

    private void play(ObjectAnimator animator, Interpolator interpolator) {
        if (builder == null) {
            // Jumps straight to the end value.
            animator.setDuration(0);
            // Calling start and then end runs the animator synchronously to its final value, so
            // the property is set before play returns; the interpolator goes unused.
            animator.start();
            animator.end();
        } else {
            // With a builder nothing runs yet: the animator waits in the builder until its set is
            // built and started.
            animator.setDuration(duration);
            animator.setInterpolator(interpolator);
            builder.add(animator);
        }
    }
}
