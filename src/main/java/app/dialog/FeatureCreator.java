/*
 * Rebuilds a Feature from a parcel written as tagged fields. Field 1 is read as a String, 2 as an
 * int and 3 as a long; any other id is skipped, and the loop stops at the end position taken from
 * the header. Absent fields keep null, 0 and -1.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;

import parcel.ParcelReader;

public final class FeatureCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        long name = -1L;
        String str = null;
        int i = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.fieldId(header);
            if (fieldId == 1) {
                str = ParcelReader.readString(parcel, header);
            } else if (fieldId == 2) {
                i = ParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                ParcelReader.skipField(parcel, header);
            } else {
                name = ParcelReader.readLong(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new Feature(str, i, name);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Feature[i];
    }
}
