/*
 * Ties a view's accessibility pane title to the generic property interface: reads and writes go
 * straight to the View's pane-title methods, and a write is needed only when the text changes.
 */
package com.android.launcher3;

import android.text.TextUtils;
import android.view.View;

/**
 * Accessibility view property backed by the view's pane title.
 */
public class AccessibilityPaneTitleTag extends ViewCompat.AccessibilityViewProperty<CharSequence> {

    public AccessibilityPaneTitleTag(final int tagKey, final Class type, final int contentChangeType, final int frameworkMinimumSdk) {
        super(tagKey, type, contentChangeType, frameworkMinimumSdk);
    }

    @Override
    public void frameworkSet(final View view, final CharSequence value) {
        view.setAccessibilityPaneTitle(value);
    }

    @Override
    public boolean shouldUpdate(final CharSequence oldValue, final CharSequence newValue) {
        // TextUtils.equals compares content and treats two nulls as equal, so null to null
        // triggers no update.
        return !TextUtils.equals(oldValue, newValue);
    }

    @Override
    public CharSequence frameworkGet(final View view) {
        return view.getAccessibilityPaneTitle();
    }
}
