package app.model;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

/** Keyframes of a single node within an {@link Animation}.
 * @see Animation */
public class NodeAnimation {

	/**
	 * Id of the animated node; each keyframe list holds its translation, rotation or scaling.
	 */
	public String node;

	public Array<Keyframe<Vector3>> translation;

	public Array<Keyframe<Quaternion>> rotation;

	public Array<Keyframe<Vector3>> scaling;
}
