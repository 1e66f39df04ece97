/*
 * A plain FrameLayout for the dock's icons, with no behaviour beyond its layout attributes.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The dock's row of icons.
 */
public class Hotseat extends FrameLayout {

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
