/*
 * A FrameLayout whose getView returns itself, so callers can move or fade it, with everything
 * inside it, as one view.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds what moves with the dock, such as its search bar.
 */
public class HotseatContainer extends FrameLayout {

    public HotseatContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getView() {
        return this;
    }
}
