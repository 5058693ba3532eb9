/*
 * Holds padding, spacing and alignment settings for a scene2d HorizontalGroup and applies them to
 * the actor on each refresh, then refreshes every child and adds its actor wrapped in a Container.
 */
package JalneTor.IObject.IActor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.utils.JsonValue;
import lombok.val;
import app.core.DataStoreUtil;
import app.core.JsonFacade;

public class IHorizontalGroup extends IGroup {

	public float padTop, padLeft, padBottom, padRight;
	public float space;
	public String align;

	public IHorizontalGroup() {
		// DataStoreUtil.alignmentOf converts this string to a scene2d alignment during
		// RefreshChildren.
		align = "center";
	}

	@Override
	public JsonValue ToJson() {
		return JsonFacade.toJsonNull(this);
	}

	@Override
	protected Actor NewActor() {
		return new HorizontalGroup();
	}

	@Override
	protected void RefreshChildren() {
		// The cast holds because NewActor always creates a HorizontalGroup.
		val group = (HorizontalGroup) GetActor();
		group.pad(padTop, padLeft, padBottom, padRight)
				.space(space)
				.align(DataStoreUtil.alignmentOf(align));
		// Each child is wrapped in its own container before being added
		ForIChild(child -> {
			child.Refresh();
			group.addActor(new Container<>(child.GetActor()));
		});
	}
}
