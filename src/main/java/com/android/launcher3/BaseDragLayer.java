/*
 * Top layer of the launcher: open floating views get first pick of each touch, and children are
 * laid out as in a FrameLayout with this layer's own LayoutParams type.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The launcher's top layer: floating views open here and see each touch first.
 */
public class BaseDragLayer extends FrameLayout {

    private final Rect hitRect = new Rect();

    public BaseDragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The hit rect is in the parent's coordinates, so it matches the event's coordinates only when
     * the view is a direct child of this layer.
     */
    public boolean isEventOverView(View view, MotionEvent ev) {
        view.getHitRect(hitRect);
        return hitRect.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Goes from the last child, which draws on top, downward, so the topmost open floating
        // view sees the touch first. The first view that takes it ends the search, and this layer
        // intercepts the gesture.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof AbstractFloatingView && ((AbstractFloatingView) child).isOpen
                    && ((AbstractFloatingView) child).onControllerTouchEvent(ev)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejects other types, so addView converts them through generateLayoutParams below.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only the width and height are carried over; the margins and gravity of the given params
        // are not.
        return new LayoutParams(p.width, p.height);
    }

    /** Placement in the drag layer, by gravity and margins. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
