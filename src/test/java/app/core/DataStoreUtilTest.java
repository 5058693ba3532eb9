/*
 * Checks how DataStoreUtil parses stored text, by key prefix (i_, f_, v2_, v3_, v4_, cl_) or by
 * guessing when there is none. It also covers calls to functions stored in AppData and the lookup
 * of alignment by name.
 */
package app.core;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import org.junit.BeforeClass;
import org.junit.Test;

public class DataStoreUtilTest {

	@BeforeClass
	public static void setUp() {
		HeadlessGdx.start();
	}

	@Test
	public void parsesStoredTextByKeyPrefix() {
		assertEquals(3, DataStoreUtil.parseTyped("i_n", "3"));
		assertEquals(0.5f, DataStoreUtil.parseTyped("f_n", "0.5"));
		assertEquals(new Vector2(1, 2), DataStoreUtil.parseTyped("v2_n", "(1,2)"));
		// A single number in v2 text fills both components, and v4 text becomes a Callbacks.Rect.
		assertEquals(new Vector2(3, 3), DataStoreUtil.parseTyped("v2_n", "(3)"));
		assertEquals(new Vector3(1, 2, 3), DataStoreUtil.parseTyped("v3_n", "(1,2,3)"));
		Callbacks.Rect rect = (Callbacks.Rect) DataStoreUtil.parseTyped("v4_n", "(1,2,3,4)");
		assertEquals(3f, rect.third, 0f);
		assertEquals(4f, rect.fourth, 0f);
		// cl_ text is read as hex RGBA; text that does not parse for its prefix comes back as the
		// raw string.
		assertEquals(Color.RED, DataStoreUtil.parseTyped("cl_n", "ff0000ff"));
		assertEquals("abc", DataStoreUtil.parseTyped("i_n", "abc"));
	}

	@Test
	public void guessesTheTypeOfUnprefixedText() {
		assertEquals(7, DataStoreUtil.parseTyped("n", "7"));
		assertEquals(1.5f, DataStoreUtil.parseTyped("n", "1.5"));
		assertEquals(true, DataStoreUtil.parseTyped("n", "true"));
		assertEquals("hello", DataStoreUtil.parseTyped("n", "hello"));
	}

	@Test
	public void invokesStoredFunctions() {
		AppData data = AppData.instance;
		data.XPut("du_supply", (Callbacks.Producer<Integer>) () -> 4);
		data.XPut("du_twice", (Callbacks.Function1<Integer, Integer>) x -> x * 2);
		data.XPut("du_sum", (Callbacks.Function2<Integer, Integer, Integer>) Integer::sum);
		// Each invoke helper looks up the stored function and calls it with the given arguments: 3
		// * 2 = 6 and 2 + 3 = 5.
		assertEquals(4, DataStoreUtil.invokeAction(data, "du_supply"));
		assertEquals(6, DataStoreUtil.invokeWithArg(data, "du_twice", 3));
		assertEquals(5, DataStoreUtil.invokeWithTwoArgs(data, "du_sum", 2, 3));
	}

	@Test
	public void alignmentNamesGiveFlags() {
		assertEquals(10, DataStoreUtil.alignmentOf("topLeft"));
		assertEquals(1, DataStoreUtil.alignmentOf("center"));
		// An unknown name gives a fixed fallback value rather than failing.
		assertEquals(12, DataStoreUtil.alignmentOf("other"));
	}
}
