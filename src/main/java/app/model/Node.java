/*
 * Describes one node: its translation, rotation and scale, its parent id, its materials and its
 * child nodes.
 */
package app.model;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class Node {

	public String id;

	public Vector3 translation;
	public Quaternion rotation;
	public Vector3 scale;

	public String parentId;

	public Material[] materials;
	
	public Node[] children;
}
