package app.core;

import JalneTor.AssetData.AssetNode;

import com.badlogic.gdx.utils.b_2;
import com.badlogic.gdx.utils.c_2;

import java.util.Locale;

public class Translator {
    private com.badlogic.gdx.utils.v_2 translations;
    private final c_2<Object, Runnable> listeners;
    public String language;
    public b_2<String> keys;
    public static Translator instance;
    public Translator() {
        instance=this;
        translations = new com.badlogic.gdx.utils.v_2(com.badlogic.gdx.utils.v_2.d_2.object);
        listeners = new c_2<>();
        language = "en";
        keys=new b_2<>();
    }
    public void addListener(Object listener, Runnable runnable) {
        listeners.o(listener,runnable);
    }
    private void putTranslation(String name, String lang, String str) {
        if (!translations.P(name))
            translations.h(name, new com.badlogic.gdx.utils.v_2(com.badlogic.gdx.utils.v_2.d_2.object));
        translations.w(name).h(lang, new com.badlogic.gdx.utils.v_2(stripQuotes(str)));
    }

    public String getText(String key) {
        return translations.w(key).J(language);
    }

    // removes the surrounding quotes of a quoted value that contains a comma
    private String stripQuotes(String str)  {
        if (str.isEmpty()) return str;
        char firstChar = str.charAt(0);
        char lastChar = str.charAt(str.length() - 1);
        if (str.contains(",") && firstChar == '"' && lastChar == '"')
            return str.substring(1, str.length() - 1);
        else
            return str;
    }

    public boolean hasKey(String key) {
        return translations.P(key);
    }
    public void load() {
        AssetNode asset = AssetStore.instance.getNode("translate");
        if (asset == null) return;
        AppData.instance.XPut("lang_code",AppData.getSetting("lang_code",Locale.getDefault().getLanguage()));
        AppData.instance.ClearEvent("lang_code");
        AppData.instance.AddEvent("lang_code",()->persistLanguage("lang_code"));
        loadTable(AssetStore.instance.getUrl("translate"),asset.extension.equals("json"));
        AppData.instance.RunEvent("lang_code");
    }

    private void persistLanguage(String key) {
        setLanguage((String) AppData.instance.Get(key));
        AppData.instance.XPut(key,language);
        AppData.saveSetting(key,language);
    }

    public void removeListener(String key) {
        listeners.q(key);
    }
    private void loadTable(String data, boolean isJson) {
        if (isJson) {
            translations = JsonHelper.loadJson(data);
            keys.clear();
            for (com.badlogic.gdx.utils.v_2 child : translations.w("key")) {
                keys.e(child.u());
            }
        }
        else {
            String[][] csvData = parseCsv(data);
            keys = b_2.U(csvData[0]);
            CollectionUtil.forRange(1,csvData.length-1,col->buildRow(csvData,col));
        }
    }
    private void putColumn(String[] header,String[][] csvData, Integer i) {
        putTranslation(header[0], csvData[0][i], header[i]);
    }
    private void buildRow(String[][] csvData, Integer col) {
        String[] header=csvData[col];
        CollectionUtil.forRange(1,header.length-1,integer -> putColumn(header,csvData,integer));
    }
    private static String[][] parseCsv(String csvString) {
        // quoted parts are swapped for placeholder keys first so their commas and line breaks survive the split
        c_2<String, String> quotes= new c_2<>();
        String data = CollectionUtil.escapeSegments(csvString, "\"\"", "\"\"", quotes);
        c_2<String,String> quotes2 = new c_2<>();
        data = CollectionUtil.escapeSegments(data, "\"", "\"", quotes2).replace("\r", "");

        String[] lines=data.split("\n");
        String[][] splits=new String[lines.length][];

        for (int i = 0; i < lines.length; i++) {
            splits[i] = lines[i].split(",", -1);
            for (int j = 0; j < splits[i].length; j++) {
                if (quotes2.e(splits[i][j]))
                    splits[i][j] = quotes2.i(splits[i][j]);
                for (String token: quotes.n()) {
                    if (splits[i][j].contains(token))
                        splits[i][j] = splits[i][j].replace(token,quotes.i(token));
                }
                if (splits[i][j].startsWith("\"") && splits[i][j].endsWith("\"")) {
                    splits[i][j] = splits[i][j].replace("\"", "");
                }
            }
        }

        return splits;
    }
    public void setLanguage(String code) {
        language = keys.o(code,false)?code:keys.get(0);
        for (Runnable runnable:listeners.s()) {
            runnable.run();
        }
    }
}
