/*
 * Holds a translation table keyed by text key and then language code, loaded from the "translate"
 * asset as JSON or CSV and exposed through the LocalData overrides. load takes the language from
 * the saved setting or the system locale and registers an AppData event for it. It then parses the
 * table and fires the event. The event runs persistLanguage and then setLanguage, which picks a
 * supported code, saves it and tells registered listeners to refresh.
 */
package app.core;

import JalneTor.AssetData.AssetNode;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Locale;

import core.LocalData;

public class Translator extends LocalData {
    /**
     * Object of key entries, each an object mapping a language code to its text.
     */
    private JsonValue translations;
    /**
     * Keyed by owner; ArrayMap.put replaces the runnable of an owner that is already present.
     */
    private final ArrayMap<Object, Runnable> listeners;
    public String language;
    /**
     * Supported language codes, in order; the first one is the fallback in setLanguage.
     */
    public Array<String> keys;
    public static Translator instance;
    public Translator() {
        instance=this;
        translations = new JsonValue(JsonValue.ValueType.object);
        listeners = new ArrayMap<>();
        language = "en";
        keys=new Array<>();
    }
    public void addListener(Object listener, Runnable runnable) {
        listeners.put(listener,runnable);
    }
    private void putTranslation(String name, String lang, String str) {
        if (!translations.has(name))
            translations.addChild(name, new JsonValue(JsonValue.ValueType.object));
        translations.get(name).addChild(lang, new JsonValue(stripQuotes(str)));
    }

    /**
     * An unknown key makes translations.get return null and throws NullPointerException, and a
     * language missing from the entry makes getString throw.
     */
    public String getText(String key) {
        return translations.get(key).getString(language);
    }

    // removes the surrounding quotes of a quoted value that contains a comma
    private String stripQuotes(String str)  {
        // "\"a,b\"" becomes a,b, while "\"ab\"" keeps its quotes because it has no comma.
        if (str.isEmpty()) return str;
        char firstChar = str.charAt(0);
        char lastChar = str.charAt(str.length() - 1);
        if (str.contains(",") && firstChar == '"' && lastChar == '"')
            return str.substring(1, str.length() - 1);
        else
            return str;
    }

    public boolean hasKey(String key) {
        return translations.has(key);
    }
    public void load() {
        AssetNode asset = AssetStore.instance.getNode("translate");
        // Packages without a translate node leave the table empty.
        if (asset == null) return;
        AppData.instance.XPut("lang_code",AppData.getSetting("lang_code",Locale.getDefault().getLanguage()));
        // Clearing first keeps repeated loads, triggered by indexPackage, from stacking handlers.
        AppData.instance.ClearEvent("lang_code");
        AppData.instance.AddEvent("lang_code",()->persistLanguage("lang_code"));
        loadTable(AssetStore.instance.readText("translate"),asset.extension.equals("json"));
        // The event fires only after the table is parsed, so setLanguage can check the code
        // against the loaded keys.
        AppData.instance.RunEvent("lang_code");
    }

    private void persistLanguage(String key) {
        setLanguage((String) AppData.instance.Get(key));
        // Writes back the resolved code, so an unsupported saved code is replaced by the fallback
        // in both AppData and the settings.
        AppData.instance.XPut(key,language);
        AppData.saveSetting(key,language);
    }

    public void removeListener(String key) {
        // Removes only an entry whose owner equals this string, as the put override registers.
        listeners.removeKey(key);
    }
    private void loadTable(String data, boolean isJson) {
        if (isJson) {
            // The JSON must contain a "key" array that lists the language codes.
            translations = JsonHelper.loadJson(data);
            keys.clear();
            for (JsonValue child : translations.get("key")) {
                keys.add(child.asString());
            }
        }
        else {
            String[][] csvData = parseCsv(data);
            // The header row without its first column: "id,en,fr" gives keys en and fr.
            keys = new Array<>(true, csvData[0], 1, csvData[0].length - 1);
            // Data rows run from 1 to the last row, and each cell is filed under its row's first
            // cell and its column's header code.
            CollectionUtil.forRange(1,csvData.length-1,rowIndex->buildRow(csvData,rowIndex));
        }
    }
    private void putColumn(String[] row,String[][] csvData, Integer i) {
        putTranslation(row[0], csvData[0][i], row[i]);
    }
    private void buildRow(String[][] csvData, Integer rowIndex) {
        String[] row=csvData[rowIndex];
        CollectionUtil.forRange(1,row.length-1,column -> putColumn(row,csvData,column));
    }
    private static String[][] parseCsv(String csvString) {
        // quoted parts are swapped for placeholder keys first so their commas and line breaks survive the split
        ArrayMap<String, String> quotes= new ArrayMap<>();
        // Doubled quotes are escaped first so they are not paired as quote delimiters in the next
        // pass.
        String data = CollectionUtil.escapeSegments(csvString, "\"\"", "\"\"", quotes);
        ArrayMap<String,String> quotedParts = new ArrayMap<>();
        data = CollectionUtil.escapeSegments(data, "\"", "\"", quotedParts).replace("\r", "");

        String[] lines=data.split("\n");
        String[][] splits=new String[lines.length][];

        for (int i = 0; i < lines.length; i++) {
            // The limit of -1 keeps trailing empty cells, so each row's columns stay aligned with
            // the header.
            splits[i] = lines[i].split(",", -1);
            for (int j = 0; j < splits[i].length; j++) {
                if (quotedParts.containsKey(splits[i][j]))
                    splits[i][j] = quotedParts.get(splits[i][j]);
                for (String token: quotes.keys()) {
                    if (splits[i][j].contains(token))
                        splits[i][j] = splits[i][j].replace(token,quotes.get(token));
                }
                // A cell still wrapped in quotes loses every quote character, including those
                // restored from doubled quotes.
                if (splits[i][j].startsWith("\"") && splits[i][j].endsWith("\"")) {
                    splits[i][j] = splits[i][j].replace("\"", "");
                }
            }
        }

        return splits;
    }
    public void setLanguage(String code) {
        // An unsupported code falls back to the first key. The listeners then run so that
        // dependent text can refresh.
        language = keys.contains(code,false)?code:keys.get(0);
        for (Runnable runnable:listeners.values()) {
            runnable.run();
        }
    }

    // The LocalData operations that IVarPlus calls, under their names here.
    @Override public boolean has(String key) {return hasKey(key);}
    @Override public String getValue(String key) {return getText(key);}
    @Override public void put(String key, Runnable listener) {addListener(key, listener);}
    @Override public void clear(String key) {removeListener(key);}
}
