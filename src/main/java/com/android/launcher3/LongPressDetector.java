/*
 * Fires a long press on a view after a delay. postCheckForLongPress schedules one reusable
 * runnable on the view, cancelLongPress removes it, and the runnable calls the listener, or the
 * view's own long click, when it runs. Both calls reset the shared hasPerformedLongPress flag, and
 * the runnable sets it once a long press is handled, so later runs do nothing.
 */
package com.android.launcher3;

import android.view.View;

public class LongPressDetector {

    /**
     * The delay in milliseconds passed to postDelayed.
     */
    public int longPressTimeout = 300;
    public View view;
    public View.OnLongClickListener onLongClickListener;
    public CheckForLongPress pendingCheckForLongPress;
    public boolean hasPerformedLongPress;

    public LongPressDetector(View view) {
        this.view = view;
    }

    public LongPressDetector(View view, View.OnLongClickListener listener) {
        this.view = view;
        onLongClickListener = listener;
    }

    public class CheckForLongPress implements Runnable {
        @Override
        public void run() {
            // Skips detached views, windows without focus and presses that were already handled.
            if ((view.getParent() != null) && view.hasWindowFocus() && !hasPerformedLongPress) {
                boolean handled = (onLongClickListener != null) ?
                        onLongClickListener.onLongClick(view) : view.performLongClick();
                if (handled) {
                    view.setPressed(false);
                    hasPerformedLongPress = true;
                }
            }
        }
    }

    public void cancelLongPress() {
        hasPerformedLongPress = false;
        if (pendingCheckForLongPress != null) {
            view.removeCallbacks(pendingCheckForLongPress);
            pendingCheckForLongPress = null;
        }
    }

    public void postCheckForLongPress() {
        hasPerformedLongPress = false;
        if (pendingCheckForLongPress == null) {
            pendingCheckForLongPress = new CheckForLongPress();
        }
        view.postDelayed(pendingCheckForLongPress, longPressTimeout);
    }
}
