package app.model;

import com.badlogic.gdx.utils.b_2;

/** Contains all the {@link NodeAnimation}s of the animation. */
public class Animation {

	/** The identifier of the animation **/
	public String id;
	/** The node animations. */
	public b_2<NodeAnimation> nodeAnimations = new b_2<NodeAnimation>();
}
