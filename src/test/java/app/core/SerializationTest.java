/*
 * Checks the app's JSON layer. JsonHelper reads objects from lenient JSON text and writes them
 * back as only the difference from a newly built default instance. Serializer makes deep copies,
 * parses text by the type of a default value, and instantiates classes. The nested classes are
 * fixtures: Piece covers scalars, an enum, polymorphic arrays, a string-keyed map, a
 * self-converting Tag and a transient field, and Holder covers null defaults and arrays held as
 * map values. setUp starts the headless backend once, which also creates the Serializer and runs
 * JsonHelper.init before any test.
 */
package app.core;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.SerializationException;

import org.junit.BeforeClass;
import org.junit.Test;

public class SerializationTest {

	/**
	 * This enum is read from and written as its constant name, as in "kind: Gold".
	 */
	public enum Kind { Plain, Gold }

	public static class Part {
		public int size = 1;
	}

	/**
	 * In a Part array, an element needs its class name in the JSON to be read back as this
	 * subclass.
	 */
	public static class BigPart extends Part {
		public String label = "";
	}

	/** Reads and writes itself as a plain string. */
	public static class Tag implements JsonHelper.JsonConverter {
		public String text = "none";

		@Override
		public JsonValue ToJson(Object defaultValue) {
			return new JsonValue(text);
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> T ToObject(JsonValue jsonValue) {
			// The whole JSON value becomes the text, mirroring ToJson, so "tag: shiny" sets text
			// to "shiny".
			text = jsonValue.asString();
			return (T) this;
		}
	}

	public static class Piece {
		public String name = "";
		public int level = 0;
		public float weight = 1f;
		public boolean on = false;
		public Kind kind = Kind.Plain;
		public Array<Part> parts = new Array<>();
		public ArrayMap<String, Part> named = new ArrayMap<>();
		public Tag tag = new Tag();
		/**
		 * The field is transient, so reading skips "cache: 9" and writing leaves it out, and its
		 * value stays 5.
		 */
		public transient int cache = 5;
	}

	public static class Holder {
		/**
		 * These start as null rather than empty, so writing has to compare against null defaults.
		 */
		public Part part;
		public ArrayMap<String, String> notes;
		public Array<String> words = new Array<>();
		public ArrayMap<String, Array<Part>> lists = new ArrayMap<>();
	}

	/** Null defaults, scalar elements and map values that are arrays are written, read back and copied. */
	@Test
	public void roundTripsNullDefaultsScalarElementsAndNestedArrays() {
		Holder h = new Holder();
		h.part = new Part();
		h.part.size = 3;
		h.notes = new ArrayMap<>();
		h.notes.put("a", "b");
		h.words.addAll("x", "y");
		h.lists.put("k", Array.with(h.part));
		// No class is passed in; the class entry written into the JSON decides that a Holder comes
		// back.
		Holder back = JsonHelper.fromJsonValue(JsonHelper.toJson(h));
		assertEquals(3, back.part.size);
		assertEquals("b", back.notes.get("a"));
		assertEquals(Array.with("x", "y"), back.words);
		assertEquals(3, back.lists.get("k").first().size);

		// The copy keeps a null array element as a slot and a null map value as a key.
		h.words.add(null);
		h.notes.put("c", null);
		Holder copy = Serializer.copyOf(h);
		assertNull(copy.words.get(2));
		assertTrue(copy.notes.containsKey("c"));
	}

	/**
	 * It has only a constructor that takes an argument, so no instance can be built without
	 * arguments.
	 */
	static class NoDefault {
		NoDefault(int x) {}
	}

	@BeforeClass
	public static void setUp() {
		HeadlessGdx.start();
	}

	/**
	 * The JSON is lenient, with unquoted names and values. "~piece" and "~lv" are short names that
	 * JsonHelper resolves to the Piece class and the level field. "unknown" matches no field and
	 * is skipped without error, and the second part names its class in full.
	 */
	private static final String JSON = "{class: ~piece, name: rook, ~lv: 3, weight: 2.5, on: true, kind: Gold, cache: 9, unknown: 1,"
			+ " parts: [{size: 2}, {class: \"app.core.SerializationTest$BigPart\", size: 4, label: big}],"
			+ " named: {a: {size: 7}}, tag: shiny}";

	@Test
	public void readsObjectFromJson() {
		Piece p = JsonHelper.readObject(JSON);
		assertEquals("rook", p.name);
		assertEquals(3, p.level);
		assertEquals(2.5f, p.weight, 0f);
		assertTrue(p.on);
		assertEquals(Kind.Gold, p.kind);
		assertEquals(5, p.cache);
		assertEquals(2, p.parts.size);
		// An element with no class entry takes the array's element type, Part.
		assertEquals(Part.class, p.parts.get(0).getClass());
		assertEquals(2, p.parts.get(0).size);
		assertEquals("big", ((BigPart) p.parts.get(1)).label);
		assertEquals(7, p.named.get("a").size);
		assertEquals("shiny", p.tag.text);
	}

	@Test
	public void writesDifferenceFromDefaultAndReadsBackEqual() {
		Piece p = JsonHelper.readObject(JSON);
		// Only fields that differ from a new Piece are written. The output also carries the class
		// name, and the transient cache is left out.
		JsonValue json = JsonHelper.toJson(p);
		assertEquals(Piece.class.getName(), json.getString("class"));
		assertTrue(json.getBoolean("on"));
		assertFalse(json.has("cache"));
		assertEquals("shiny", json.getString("tag"));
		// A default Piece writes none of these fields, not even its empty collections.
		JsonValue plain = JsonHelper.toJson(new Piece());
		assertFalse(plain.has("name") || plain.has("level") || plain.has("parts") || plain.has("named"));

		Piece back = JsonHelper.fromJsonValue(json);
		// Writing the read-back object again must produce identical JSON text.
		assertEquals(json.toJson(JsonWriter.OutputType.json), JsonHelper.toJson(back).toJson(JsonWriter.OutputType.json));
		assertEquals("big", ((BigPart) back.parts.get(1)).label);
	}

	@Test
	public void deepCopyIsIndependent() {
		Piece p = JsonHelper.readObject(JSON);
		// The copy is deep: changing its nested parts, map values and Tag leaves the original
		// alone, and BigPart stays BigPart.
		Piece copy = Serializer.copyOf(p);
		copy.parts.get(1).size = 40;
		copy.named.get("a").size = 70;
		copy.tag.text = "dull";
		assertEquals(4, p.parts.get(1).size);
		assertEquals(7, p.named.get("a").size);
		assertEquals("shiny", p.tag.text);
		assertEquals(BigPart.class, copy.parts.get(1).getClass());
		assertEquals("rook", copy.name);
	}

	@Test
	public void parsesTextByTheDefaultsType() {
		// The default's type picks the parser, so "12" becomes the int 12. Text that fails to
		// parse, like "abc", returns the default 4.
		assertEquals(Integer.valueOf(12), Serializer.parseOrDefault("12", 0));
		assertEquals(Boolean.TRUE, Serializer.parseOrDefault("true", false));
		assertEquals(Integer.valueOf(4), Serializer.parseOrDefault("abc", 4));
	}

	@Test(expected = SerializationException.class)
	public void classWithoutNoArgConstructorIsRejected() {
		// This must throw SerializationException rather than return anything.
		Serializer.newInstance(NoDefault.class);
	}
}
