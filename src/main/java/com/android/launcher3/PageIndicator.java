/*
 * A plain view built through the standard inflation constructor; getView returns the indicator
 * itself for callers that want it as a View.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows which page of the workspace is on screen.
 */
public class PageIndicator extends View {

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getView() {
        return this;
    }
}
