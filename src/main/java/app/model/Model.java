/*
 * Groups a model's meshes, node data, root nodes and animations under one id.
 */
package app.model;

import com.badlogic.gdx.utils.Array;

public class Model {

	/** The model identifier. */
	public String id;

	/**
	 * Always has two entries, because the array reference is final.
	 */
	public final short[] bounds = new short[2];

	public final Array<Mesh> meshes = new Array<Mesh>();

	public final Array<NodeData> nodes = new Array<NodeData>();

	public final Array<Node> rootNodes = new Array<Node>();

	public final Array<Animation> animations = new Array<Animation>();
}
