/*
 * Plain data record with two Vector2 transforms, an integer index and two string ids.
 */
package app.model;

import com.badlogic.gdx.math.Vector2;

public class NodePart {
	public Vector2 bindTransform;
	public Vector2 worldTransform;
	public int partIndex;
	public String meshPartId;
	public String nodePartId;
}
