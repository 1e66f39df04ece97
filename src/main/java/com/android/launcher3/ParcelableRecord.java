/*
 * Holds eleven immutable values that are set once through a constructor and never checked, so any
 * reference may be null. Three longs each pair with a ParcelableValue, while the holder and the
 * values each carry one string.
 */
package com.android.launcher3;

/**
 * A record read by ParcelFieldsCreator; the comment after each field is its id in the parcel.
 */
public final class ParcelableRecord {
    public final String name; // 2
    public final String packageName; // 3
    public final ParcelableHolder holder; // 4
    public final long firstTime; // 5
    public final boolean active; // 6
    public final String label; // 7
    public final ParcelableValue firstValue; // 8
    public final long secondTime; // 9
    public final ParcelableValue secondValue; // 10
    public final long thirdTime; // 11
    public final ParcelableValue thirdValue; // 12

    /**
     * The arguments must follow the field order, and neighbours of the same type, such as name and
     * packageName or the three times, can be swapped without any error.
     */
    public ParcelableRecord(String name, String packageName, ParcelableHolder holder, long firstTime, boolean active,
                            String label, ParcelableValue firstValue, long secondTime, ParcelableValue secondValue,
                            long thirdTime, ParcelableValue thirdValue) {
        this.name = name;
        this.packageName = packageName;
        this.holder = holder;
        this.firstTime = firstTime;
        this.active = active;
        this.label = label;
        this.firstValue = firstValue;
        this.secondTime = secondTime;
        this.secondValue = secondValue;
        this.thirdTime = thirdTime;
        this.thirdValue = thirdValue;
    }
}
