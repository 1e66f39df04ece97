/*
 * Carries one string through a Parcel: writeToParcel writes it with writeString, and
 * createFromParcel reads it with readString, so a null value comes back as null.
 */
package com.android.launcher3;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcelable value of a ParcelableRecord.
 */
public final class ParcelableValue implements Parcelable {
    public final String value;

    public ParcelableValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    public static final Creator<ParcelableValue> CREATOR = new Creator<ParcelableValue>() {
        @Override
        public ParcelableValue createFromParcel(Parcel source) {
            return new ParcelableValue(source.readString());
        }

        @Override
        public ParcelableValue[] newArray(int size) {
            // Only sizes the array; its slots stay null until the caller fills them.
            return new ParcelableValue[size];
        }
    };
}
