/*
 * Rebuilds a ParcelableStrings from a safe-parcel. It validates the object header to learn where
 * the object ends, then reads field headers until the parcel reaches that position. Field ids 1, 2
 * and 3 go to the three strings, in whatever order they arrive, and the object is built at the
 * end. These ids must match the ones ParcelableStrings.writeToParcel writes.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import org.jetbrains.annotations.NotNull;

public final class ParcelCreator implements Parcelable.Creator {
    @Override
    @NotNull
    public final Object[] newArray(int size) {
        return new ParcelableStrings[size];
    }

    @Override
    @NotNull
    public final Object createFromParcel(@NotNull Parcel parcel) {
        // A field that is absent from the parcel stays null here and reaches the constructor as
        // null.
        String third = null;
        String second = null;
        String first = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    first = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    second = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    third = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their encoded length, so a parcel that carries
                    // extra fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Checks that reading stopped exactly on the recorded end, so a field that runs past the
        // object's bounds fails here.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelableStrings(first, second, third);
    }
}
