/*
 * Checks ParcelableStrings against the SafeParcel layout under Robolectric. An object written by
 * its own writeToParcel reads back unchanged, including a null field. A hand-built parcel shows
 * that the creator matches fields by id in any order, skips an unknown id and leaves an unwritten
 * field null.
 */
package app.parcel;

import static org.junit.Assert.*;

import android.os.Parcel;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableStringsTest {

	@Test
	public void stringsComeBackThroughCreatorInAnyFieldOrder() {
		Parcel parcel = Parcel.obtain();
		new ParcelableStrings("a", null, "c").writeToParcel(parcel, 0);
		// The position is rewound before reading, because writing left it at the end.
		parcel.setDataPosition(0);
		ParcelableStrings read = ParcelableStrings.CREATOR.createFromParcel(parcel);
		assertEquals("a", read.first);
		assertNull(read.second);
		assertEquals("c", read.third);

		parcel = Parcel.obtain();
		// Field id 2 fills second and id 3 fills third, while id 7 matches no field; the ids are
		// written out of order on purpose.
		int start = SafeParcelWriter.beginObjectHeader(parcel);
		SafeParcelWriter.writeString(parcel, 3, "z", false);
		SafeParcelWriter.writeString(parcel, 7, "unknown", false);
		SafeParcelWriter.writeString(parcel, 2, "y", false);
		SafeParcelWriter.finishObjectHeader(parcel, start);
		parcel.setDataPosition(0);
		read = ParcelableStrings.CREATOR.createFromParcel(parcel);
		assertNull(read.first);
		assertEquals("y", read.second);
		assertEquals("z", read.third);
	}
}
