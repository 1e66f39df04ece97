/*
 * goToState sets the new state at once, then hands every listener the same builder and config so
 * each can add animators. With no animation or no animators, it reports onStateChanged
 * immediately; otherwise it plays the built set and reports when the set ends. Only one transition
 * plays at a time, because a new goToState cancels the one still running.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the home screen between its states, at once or animated, and tells the listeners.
 */
public class StateManager {

    /** Told when a transition starts, to add its animations, and when a state is reached. */
    public interface StateListener {
        void onStateTransitionStart(LauncherState state, AnimationBuilder builder, AnimationConfig config);

        void onStateChanged(LauncherState state);
    }

    /** How a transition runs. */
    public static class AnimationConfig {
        public long duration;
        public boolean userControlled;

        public boolean isAnimated() {
            return duration > 0;
        }

        public AnimationPlayer getPlayer(AnimationBuilder builder) {
            return new AnimationPlayer(builder, duration);
        }
    }

    /**
     * A duration of 0, used for instant changes, makes isAnimated false.
     */
    public static final long STATE_DURATION = 320;

    private final List<StateListener> listeners = new ArrayList<>();
    public LauncherState state = LauncherState.NORMAL;
    private AnimatorSet running;

    public void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    public void goToState(LauncherState target, boolean animated) {
        if (running != null) {
            running.cancel();
            running = null;
        }
        // state already names the target while the animation plays, so readers see the new state
        // before onStateChanged arrives.
        state = target;
        AnimationConfig config = new AnimationConfig();
        config.duration = animated ? STATE_DURATION : 0;
        AnimationBuilder builder = new AnimationBuilder();
        for (StateListener listener : listeners) {
            listener.onStateTransitionStart(target, builder, config);
        }
        if (!animated || builder.animators.isEmpty()) {
            onStateReached(target);
            return;
        }
        running = builder.build();
        running.addListener(new AnimatorListenerAdapter() {
            // Cancelling calls onAnimationCancel and then onAnimationEnd, so this flag keeps a
            // cancelled set from clearing its successor in running or from reporting a state that
            // was already left.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    running = null;
                    onStateReached(target);
                }
            }
        });
        running.start();
    }

    private void onStateReached(LauncherState target) {
        for (StateListener listener : listeners) {
            listener.onStateChanged(target);
        }
    }
}
