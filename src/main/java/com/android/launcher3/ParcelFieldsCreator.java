/*
 * Rebuilds a ParcelableRecord from a safe-parcel encoded Parcel. createFromParcel reads the object
 * header, then walks the tagged fields, routing each one by its id into a local variable. It
 * finally passes all eleven values to the ParcelableRecord constructor. newArray supplies typed
 * arrays as the Parcelable.Creator contract requires.
 */
package com.android.launcher3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelFieldsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is the parcel position where this object's payload ends, and the loop
        // below reads only up to it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        ParcelableHolder parcelableHolder = null;
        String str3 = null;
        ParcelableValue parcelableValue = null;
        ParcelableValue parcelableValue2 = null;
        ParcelableValue parcelableValue3 = null;
        // Fields absent from the parcel keep these defaults, so an empty payload yields null
        // strings and objects, zero longs and false.
        long j = 0;
        long j2 = 0;
        long j3 = 0;
        boolean z = false;
        // Each pass consumes one field header plus its body. If an id repeats, the later value
        // overwrites the earlier one.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The id taken from the header picks the target local. For example, id 9 reads a long
            // into j2, which becomes the eighth constructor argument.
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    str2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    parcelableHolder = SafeParcelReader.createParcelable(parcel, header, ParcelableHolder.CREATOR);
                    break;
                case 5:
                    j = SafeParcelReader.readLong(parcel, header);
                    break;
                case 6:
                    z = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 7:
                    str3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    parcelableValue = SafeParcelReader.createParcelable(parcel, header, ParcelableValue.CREATOR);
                    break;
                case 9:
                    j2 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 10:
                    parcelableValue2 = SafeParcelReader.createParcelable(parcel, header, ParcelableValue.CREATOR);
                    break;
                case 11:
                    j3 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 12:
                    parcelableValue3 = SafeParcelReader.createParcelable(parcel, header, ParcelableValue.CREATOR);
                    break;
                default:
                    // Ids with no case, including 1 and anything above 12, are skipped past their
                    // encoded body so that the loop stays aligned.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading stopped anywhere other than the end position, which catches a field
        // that overran the payload.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow ascending field id, from 2 through 12.
        return new ParcelableRecord(str, str2, parcelableHolder, j, z, str3, parcelableValue, j2, parcelableValue2, j3, parcelableValue3);
    }

    @Override
    public final Object[] newArray(int i) {
        // Elements start as null for the caller to fill.
        return new ParcelableRecord[i];
    }
}
