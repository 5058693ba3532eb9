/*
 * The index of the asset packages. The index file is a JSON object that names each package and its
 * dependencies ({"go_first": "common", "common": ""}); each package is the folder of that name beside
 * the index file. Install puts the dependencies into AppData, where AssetStore reads them (a package's
 * value there is "pkgA,pkgB"). A package is read from its folder the first time it is asked for, so
 * kinds that loaders add after Install (NewKind) still count.
 * Kinds: a package folder holds one folder per kind; a file in it is an asset of that kind when its
 * extension is registered for the kind (Init registers the kinds AssetStore loads itself, and "text"
 * for files that are only read as text, such as translations and shader sources).
 */
package JalneTor.AssetData;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;

import app.core.AppData;
import app.core.JsonHelper;

public class AssetData {
	private static final ObjectMap<String, ObjectSet<String>> kinds = new ObjectMap<>();
	private static final String builtIn = "texture:png,jpg sound:wav,ogg,mp3 music:wav,ogg,mp3 bitmapFont:fnt"
			+ " particle:p textureAtlas:atlas object:json text:csv,json,txt,vert,frag,glsl";
	private final FileHandle index;
	private final ObjectMap<String, AssetPackage> packages = new ObjectMap<>();
	private final ObjectSet<String> names = new ObjectSet<>();

	public AssetData(FileHandle index) {
		this.index = index;
	}

	public static void Init() {
		kinds.clear();
		for (String kind : builtIn.split(" "))
			for (String extension : kind.split(":")[1].split(",")) NewKind(kind.split(":")[0], extension);
	}

	public static void NewKind(String kind, String extension) {
		if (!kinds.containsKey(kind)) kinds.put(kind, new ObjectSet<>());
		kinds.get(kind).add(extension);
	}

	static boolean IsKind(String kind, String extension) {
		return kinds.containsKey(kind) && kinds.get(kind).contains(extension);
	}

	public void Install() {
		for (JsonValue pack : JsonHelper.loadJson(index.readString())) {
			names.add(pack.name);
			if (!pack.asString().isEmpty()) AppData.instance.XPut(pack.name, pack.asString());
		}
	}

	public boolean Contains(String pack) {
		return names.contains(pack);
	}

	public AssetPackage Get(String pack) {
		if (!packages.containsKey(pack) && Contains(pack)) packages.put(pack, new AssetPackage(pack, index.sibling(pack)));
		return packages.get(pack);
	}
}
