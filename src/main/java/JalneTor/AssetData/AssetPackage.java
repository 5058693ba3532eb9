/*
 * One asset package, read from its folder: <package>/<kind>/<name>.<extension>. Every file of a
 * registered kind is a node that AssetStore loads (loadableNode); each region of a texture atlas is a
 * node too (kind "region", its atlas named), found by name but loaded with its atlas. iObjectMap keeps
 * the scene objects read from the package's object files.
 */
package JalneTor.AssetData;

import JalneTor.IObject.IObject;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class AssetPackage {
	public final Array<AssetNode> assetNodes = new Array<>();
	public final Array<AssetNode> loadableNode = new Array<>();
	public final ObjectMap<String, IObject> iObjectMap = new ObjectMap<>();
	private final ObjectMap<String, AssetNode> nodes = new ObjectMap<>();

	public AssetPackage(String name, FileHandle folder) {
		for (FileHandle kind : folder.list()) {
			for (FileHandle file : kind.list()) {
				if (!AssetData.IsKind(kind.name(), file.extension())) continue;
				AssetNode node = Add(new AssetNode(name, kind.name(), file));
				loadableNode.add(node);
				if (node.kind.equals("textureAtlas"))
					for (TextureAtlas.TextureAtlasData.Region region : new TextureAtlas.TextureAtlasData(file, file.parent(), false).getRegions())
						Add(new AssetNode(name, "region", node.name, region.name));
			}
		}
	}

	private AssetNode Add(AssetNode node) {
		assetNodes.add(node);
		nodes.put(node.name, node);
		return node;
	}

	public boolean Contain(String name) {
		return nodes.containsKey(name);
	}

	public AssetNode Get(String name) {
		return nodes.get(name);
	}
}
