/*
 * Holds one node's transform values, bounding radius, node parts and scale factor.
 */
package app.model;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.graphics.Color;

public class NodeData {

	public String id;

	public Color translation;
	public Color rotation;
	public Color scale;

	public Color localTransform;

	public Color globalTransform;

	public float boundingRadius;

	public Array<NodePart> parts;

	/**
	 * Defaults to 1, while the other fields start null or zero.
	 */
	public float scaleFactor = 1.0f;

}
