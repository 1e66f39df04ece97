/*
 * Whether the search bar shows depends on two things together: the header's own visibility and the
 * drawer search bar preference, which is read again on each call.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.android.launcher3.AnimationPlayer;

import projekt.launcher.App;

/**
 * The drawer's header; its first child is the search bar, shown when the settings ask for it.
 */
public class SearchHeader extends FrameLayout {

    public SearchHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSearchVisible() {
        return getVisibility() == View.VISIBLE && App.getLauncherPrefs().isDrawerSearchBarShown();
    }

    /** Fades the search bar in with the header, and out with it. */
    public void applyHeaderTransition(boolean workspaceVisible, boolean headerVisible,
                                      AnimationPlayer anim, Interpolator interpolator) {
        // A visible header with the preference off fades child 0 to 0; only a visible header with
        // a visible search bar reaches 1.
        anim.animateAlpha(getChildAt(0), headerVisible && isSearchVisible() ? 1 : 0, interpolator);
    }
}
