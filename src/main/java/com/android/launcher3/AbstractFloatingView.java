/*
 * Base for views that float in the launcher's drag layer. The layer offers each touch to the open
 * ones through onControllerTouchEvent. closeAllOpenViews walks the layer's children and closes
 * those whose isOfType matches. Subclasses decide how to close in handleClose, which close always
 * reaches.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A view that floats over the launcher in its drag layer until it is closed.
 */
public abstract class AbstractFloatingView extends LinearLayout {

    /**
     * BaseDragLayer offers touches only to floating views that have this set.
     */
    public boolean isOpen;

    public AbstractFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether this view is of any of the types in the given bits. */
    public abstract boolean isOfType(int type);

    /** Sees each touch on the drag layer first; true takes the touch. */
    public abstract boolean onControllerTouchEvent(MotionEvent ev);

    protected abstract void handleClose(boolean animate);

    public void onVisibilityChanged(int visibility) {
    }

    public final void close(boolean animate) {
        handleClose(animate);
    }

    /** Closes the open floating views of the given types. */
    public static void closeAllOpenViews(Launcher launcher, boolean animate, int type) {
        BaseDragLayer dragLayer = launcher.dragLayer;
        // Walks from the last child back, so a close that removes its view from the layer does not
        // shift the children still to visit.
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView && ((AbstractFloatingView) child).isOfType(type)) {
                ((AbstractFloatingView) child).close(animate);
            }
        }
    }
}
