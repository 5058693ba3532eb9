package app.model;

import math.Vec2;

/**
 * Links a node to a mesh part, both by index and by id.
 */
public class NodePart {
	public Vec2 bindTransform;
	public Vec2 worldTransform;
	public int partIndex;
	public String meshPartId;
	public String nodePartId;
}
