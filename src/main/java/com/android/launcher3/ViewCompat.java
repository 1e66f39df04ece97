/*
 * Each AccessibilityViewProperty subclass supplies frameworkSet and frameworkGet for platforms at
 * or above frameworkMinimumSdk. Below that level, set and get keep the value in the view's tag
 * under tagKey instead, and set writes only when shouldUpdate sees a change.
 */
package com.android.launcher3;

import android.os.Build;
import android.view.View;

/**
 * View helpers for accessibility properties that newer platforms keep on the view itself.
 */
public final class ViewCompat {

    /**
     * A property stored by the framework where the platform has it, else in a view tag.
     */
    public abstract static class AccessibilityViewProperty<T> {
        private final int tagKey;
        private final Class<T> type;
        private final int frameworkMinimumSdk;

        public AccessibilityViewProperty(int tagKey, Class<T> type, int contentChangeType, int frameworkMinimumSdk) {
            this.tagKey = tagKey;
            this.type = type;
            this.frameworkMinimumSdk = frameworkMinimumSdk;
        }

        public abstract void frameworkSet(View view, T value);

        public abstract T frameworkGet(View view);

        public boolean shouldUpdate(T oldValue, T newValue) {
            // Throws on a null newValue; a null oldValue, as from an untagged view, counts as a
            // change.
            return !newValue.equals(oldValue);
        }

        public void set(View view, T value) {
            if (Build.VERSION.SDK_INT >= frameworkMinimumSdk) {
                frameworkSet(view, value);
            } else if (shouldUpdate(get(view), value)) {
                view.setTag(tagKey, value);
            }
        }

        public T get(View view) {
            // An untagged view gives null, and type.cast throws if the tag holds another type.
            return Build.VERSION.SDK_INT >= frameworkMinimumSdk ? frameworkGet(view) : type.cast(view.getTag(tagKey));
        }
    }
}
