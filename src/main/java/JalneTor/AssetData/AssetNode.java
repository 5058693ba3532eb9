/*
 * Records one asset's pack, kind, optional atlas and file location, filled by hand or from a file
 * handle, and joins them into a relative URL.
 */
package JalneTor.AssetData;

import com.badlogic.gdx.files.FileHandle;

public class AssetNode {
	public AssetNode() {	}
	public AssetNode(String pack, String kind, String atlas, String name) {
		this.pack=pack;
		this.kind=kind;
		this.name=name;
		this.atlas=atlas;
		this.extension="none";
	}
	public AssetNode(String pack, String kind, FileHandle file){
		this.pack=pack;	 
		this.kind=kind;		 
		this.name = file.nameWithoutExtension();
		this.extension = file.extension();
		this.path = file.parent().path().replace("./", "");
	}
	/**
	 * Hand-built nodes give "/name.none", since path stays empty.
	 */
	public String GetUrl(){return path + "/" + name + "." + extension;}
	public String pack="",kind="none",atlas="";/*图集*/ public String name="",path="",extension="";
}
