/*
 * Lets launcher states animate the drawer's scrim through the SCRIM_ALPHA property, while the
 * drawer drives its progress and offset.
 */
package com.android.launcher3;

import android.util.Property;

/**
 * The scrim behind the drawer, which follows the drawer's progress.
 */
public interface AllAppsScrim {

    /** The alpha of the scrim's colour, as the launcher states set it. */
    Property<AllAppsScrim, Integer> SCRIM_ALPHA = new Property<AllAppsScrim, Integer>(Integer.class, "scrimAlpha") {
        @Override
        public Integer get(AllAppsScrim scrim) {
            // Reads the field directly; like the setter, this only works on ScrimView instances,
            // since any other implementation fails the cast.
            return ((ScrimView) scrim).scrimAlpha;
        }

        // Invalidates after storing, so the new alpha is drawn on the next frame.
        @Override
        public void set(AllAppsScrim scrim, Integer alpha) {
            ((ScrimView) scrim).scrimAlpha = alpha;
            ((ScrimView) scrim).invalidate();
        }
    };

    void setProgress(float progress);

    float getTopOffset();

    void updateOffset();
}
