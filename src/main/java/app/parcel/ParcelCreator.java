package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

/**
 * Rebuilds ParcelableStrings from the numbered fields written by writeToParcel.
 */
public final class ParcelCreator implements Parcelable.Creator {
    @Override
    @NotNull
    public final Object[] newArray(int size) {
        return new ParcelableStrings[size];
    }

    @Override
    @NotNull
    public final Object createFromParcel(@NotNull Parcel parcel) {
        // A field that is absent from the parcel stays null.
        String third = null;
        String second = null;
        String first = null;
        int end = v4.b_2.z(parcel);

        // Fields may come in any order, and a repeated id keeps the last value read.
        while (parcel.dataPosition() < end) {
            int header = v4.b_2.s(parcel);
            switch (v4.b_2.m(header)) {
                case 1:
                    first = v4.b_2.g(parcel, header);
                    break;
                case 2:
                    second = v4.b_2.g(parcel, header);
                    break;
                case 3:
                    third = v4.b_2.g(parcel, header);
                    break;
                default:
                    // Unknown field ids fall through to this call and are not stored.
                    v4.b_2.y(parcel, header);
            }
        }

        // This runs after the loop, once every field up to end has been consumed.
        v4.b_2.l(parcel, end);
        return new ParcelableStrings(first, second, third);
    }
}
