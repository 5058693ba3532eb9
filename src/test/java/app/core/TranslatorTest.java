/*
 * Checks Translator against a CSV table and a JSON table from the test files. load builds an
 * AssetStore that knows only the "translate" node, pointing it at the given file, and then loads
 * the translator. The saved "lang_code" setting picks the starting language. A language the table
 * lacks falls back to the table's first language, which is then written back as the setting.
 */
package app.core;

import static org.junit.Assert.*;

import JalneTor.AssetData.AssetNode;

import com.badlogic.gdx.Gdx;

import org.junit.Test;

public class TranslatorTest {

	/** Loads the table file as the "translate" node of an asset package, as AssetStore.indexPackage does. */
	static Translator load(String file) {
		Translator translator = new Translator();
		// This store is never assigned, so load can reach it only through what its constructor
		// registers.
		new AssetStore() {
			@Override
			public AssetNode getNode(String name) {
				return name.equals("translate") ? new AssetNode("main", "text", Gdx.files.internal(file)) : null;
			}
		};
		translator.load();
		return translator;
	}

	@Test
	public void csvTableReadsAndSwitchesLanguage() throws Throwable {
		GlApp app = new GlApp();
		app.run(() -> {
			// The setting is saved before load, since load picks its starting language from it.
			AppData.saveSetting("lang_code", "fr");
			Translator translator = load("lang/translate.csv");
			int[] heard = {0};
			translator.addListener("label", () -> heard[0]++);
			assertEquals("fr", translator.language);
			assertEquals("Bonjour", translator.getText("hello"));
			assertTrue(translator.hasKey("bye"));

			// Changing lang_code in AppData switches the translator, calls each listener once and
			// saves the new setting.
			AppData.instance.XPut_RunEvent("lang_code", "en");
			assertEquals("Hello", translator.getText("hello"));
			assertEquals("Bye, now", translator.getText("bye"));
			assertEquals(1, heard[0]);
			assertEquals("en", AppData.getSetting("lang_code", ""));
			// A language the table lacks falls back to its first language, not to the key column.
			translator.setLanguage("de");
			assertEquals("Hello", translator.getText("hello"));
		});
		app.exit();
	}

	@Test
	public void jsonTableFallsBackToItsFirstLanguage() throws Throwable {
		GlApp app = new GlApp();
		app.run(() -> {
			AppData.saveSetting("lang_code", "de");
			Translator translator = load("lang/translate.json");
			// "de" is missing from the JSON table, so load falls back to its first language, "en",
			// and overwrites the saved setting.
			assertEquals("en", translator.language);
			assertEquals("Hello", translator.getText("hello"));
			assertEquals("en", AppData.getSetting("lang_code", ""));
			translator.setLanguage("fr");
			assertEquals("Bonjour", translator.getText("hello"));
		});
		app.exit();
	}
}
