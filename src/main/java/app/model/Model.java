package app.model;

import com.badlogic.gdx.utils.b_2;

/**
 * Model data: meshes, node data, the root node hierarchy and animations, each kept in a list.
 */
public class Model {

	/** The model identifier. */
	public String id;

	public final short[] bounds = new short[2];

	public final b_2<Mesh> meshes = new b_2<Mesh>();

	public final b_2<NodeData> nodes = new b_2<NodeData>();

	public final b_2<Node> rootNodes = new b_2<Node>();

	public final b_2<Animation> animations = new b_2<Animation>();
}
