/*
 * pageIndicator is null until inflation finishes, and it stays null if the layout has no child
 * with the page_indicator id.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import projekt.launcher.R;

/**
 * The home screen's pages, with their page indicator.
 */
public class Workspace extends FrameLayout {

    public PageIndicator pageIndicator;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pageIndicator = findViewById(R.id.page_indicator);
    }
}
