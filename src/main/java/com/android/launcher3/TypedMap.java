/*
 * A generic class with key and value type parameters and no members or state.
 */
package com.android.launcher3;

public final class TypedMap<K, V> {
}
