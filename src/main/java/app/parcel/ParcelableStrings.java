/*
 * Holds three strings and writes them as one safe-parcel object with field ids 1, 2 and 3, the
 * same ids ParcelCreator reads back.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.jetbrains.annotations.NotNull;

public final class ParcelableStrings extends AbstractSafeParcelable {
    public ParcelableStrings(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
    /**
     * Android looks this static field up by name to unparcel the class, so it must stay public and
     * named CREATOR.
     */
    public static final Parcelable.Creator<ParcelableStrings> CREATOR = new ParcelCreator();
    public final String first;
    public final String second;
    public final String third;


    @Override
    public final void writeToParcel(@NotNull Parcel dest, int flags) {
        // beginObjectHeader reserves a length slot that finishObjectHeader fills in, so every
        // field write has to sit between those two calls.
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, this.first, false);
        SafeParcelWriter.writeString(dest, 2, this.second, false);
        SafeParcelWriter.writeString(dest, 3, this.third, false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }
}
