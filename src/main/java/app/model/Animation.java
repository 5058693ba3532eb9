package app.model;

import com.badlogic.gdx.utils.Array;

/** Contains all the {@link NodeAnimation}s of the animation. */
public class Animation {

	/** The identifier of the animation **/
	public String id;
	/** The node animations. */
	public Array<NodeAnimation> nodeAnimations = new Array<NodeAnimation>();
}
