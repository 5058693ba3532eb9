package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

/**
 * Three strings written as numbered fields. The ids 1 to 3 must match the cases in ParcelCreator.
 */
public final class ParcelableStrings extends v4.a_2 {
    public ParcelableStrings(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
    public static final Parcelable.Creator<ParcelableStrings> CREATOR = new ParcelCreator();
    public final String first;
    public final String second;
    public final String third;


    @Override
    public final void writeToParcel(@NotNull Parcel dest, int flags) {
        final String string = this.first;
        int headerStart = v4.c_2.a(dest);
        // The field ids written here are the keys createFromParcel switches on, so renumbering one
        // side alone mixes up the fields.
        v4.c_2.r(dest, 1, string, false);
        v4.c_2.r(dest, 2, this.second, false);
        v4.c_2.r(dest, 3, this.third, false);
        v4.c_2.b(dest, headerStart);
    }
}
