/*
 * Exercises CollectionUtil's static string, range, set and polygon helpers, each on a small worked
 * input.
 */
package app.core;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectSet;

import org.junit.Test;

public class CollectionUtilTest {

	@Test
	public void findsDelimitedSegments() {
		// The match runs from the last opening delimiter to the next closing one, so the innermost
		// "(b+c)" and the later "{y}" are found; without delimiters the result is null.
		assertEquals("(b+c)", CollectionUtil.findSegment("a*(b+(b+c))", "(", ")"));
		assertEquals("{y}", CollectionUtil.findSegment("{x} and {y}", "{", "}"));
		assertEquals("'q'", CollectionUtil.findSegment("p 'q' r", "'", "'"));
		assertNull(CollectionUtil.findSegment("no brackets", "(", ")"));
	}

	@Test
	public void expandsRangesAndEscapesSegments() {
		Array<String> names = new Array<>();
		// A bracketed range "frame[1-3]" expands to three names; a name without one passes through
		// once.
		CollectionUtil.expandRange("frame[1-3]", names::add);
		CollectionUtil.expandRange("solo", names::add);
		assertEquals(Array.with("frame1", "frame2", "frame3", "solo"), names);

		ArrayMap<String, String> map = new ArrayMap<>();
		// Each quoted segment becomes a NUL character plus its index, and the map keeps the
		// original with its quotes. "\0" and "0" are split so Java does not read them as one octal
		// escape.
		String out = CollectionUtil.escapeSegments("a\"x,y\"b\"z\"", "\"", "\"", map);
		assertEquals("a\0" + "0b\0" + "1", out);
		assertEquals("\"x,y\"", map.get("\0" + "0"));
	}

	@Test
	public void rangesAreInclusiveBothWays() {
		Array<Integer> seen = new Array<>();
		CollectionUtil.forRange(2, 4, seen::add);
		// A start above the end counts down, giving 1, 0, -1.
		CollectionUtil.forRange(1, -1, seen::add);
		assertEquals(Array.with(2, 3, 4, 1, 0, -1), seen);
	}

	@Test
	public void smallHelpers() {
		assertEquals(12, CollectionUtil.parseTrailingInt("hand12"));
		// A name without trailing digits gives -1, and repeat with a negative count runs nothing.
		assertEquals(-1, CollectionUtil.parseTrailingInt("hand"));
		int[] count = new int[1];
		CollectionUtil.repeat(3, () -> count[0]++);
		CollectionUtil.repeat(-2, () -> count[0]++);
		assertEquals(3, count[0]);
		ObjectSet<String> set = CollectionUtil.toSet(Array.with("a", "b", "a"));
		assertEquals(2, set.size);
		assertEquals(2, CollectionUtil.toArray(set).size);
	}

	@Test
	public void triangulatesPolygons() {
		Array<Vector2> square = Array.with(new Vector2(0, 0), new Vector2(1, 0), new Vector2(1, 1), new Vector2(0, 1));
		int[] triangles = new int[1];
		CollectionUtil.forEachTriangle(square, t -> triangles[0]++);
		assertEquals(2, triangles[0]);
		// Reversing the winding still yields two triangles for the square.
		square.reverse();
		CollectionUtil.forEachTriangle(square, t -> triangles[0]++);
		assertEquals(4, triangles[0]);
	}
}
