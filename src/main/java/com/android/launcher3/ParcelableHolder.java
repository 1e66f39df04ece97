/*
 * Wraps one string that crosses a Parcel: writeToParcel writes it, and CREATOR reads it back in
 * the same single step, so any field added later must be written and read in the same order.
 */
package com.android.launcher3;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcelable that holds the record's payload.
 */
public final class ParcelableHolder implements Parcelable {
    public final String value;

    public ParcelableHolder(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    public static final Creator<ParcelableHolder> CREATOR = new Creator<ParcelableHolder>() {
        @Override
        public ParcelableHolder createFromParcel(Parcel source) {
            return new ParcelableHolder(source.readString());
        }

        @Override
        public ParcelableHolder[] newArray(int size) {
            return new ParcelableHolder[size];
        }
    };
}
