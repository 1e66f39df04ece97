/*
 * A horizontal row of tabs; getTabsContainer returns the row itself, so callers that add or style
 * tabs work on this view.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of drawer tabs above the app list.
 */
public class AllAppsTabs extends LinearLayout {

    public AllAppsTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getTabsContainer() {
        return this;
    }
}
