package app.model;

import com.badlogic.gdx.utils.b_2;

import math.Quaternion;
import math.Vector3;

/** Keyframes of a single node within an {@link Animation}.
 * @see Animation */
public class NodeAnimation {

	/**
	 * Id of the animated node; each keyframe list holds its translation, rotation or scaling.
	 */
	public String node;

	public b_2<Keyframe<Vector3>> translation;

	public b_2<Keyframe<Quaternion>> rotation;

	public b_2<Keyframe<Vector3>> scaling;
}
