/*
 * Turns a group into an on-screen joystick. Touches inside the group move its target child and
 * store the touch offset, clamped to a radius, as dir in the group's params. An added component
 * passes dir to the onJoy callback on each Update while dir is set. Releasing the touch clears
 * dir, resets the target and runs onUp.
 */
package game.board;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IComponent.IComponent;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.core.Callbacks;

public class Joystick {
	public Joystick(IGroup group) {
		IActor target = group.FindIActor("target");
		// The knob may travel half the group's width minus half the joy child's width; a 200-wide
		// group with a 60-wide joy gives 100 - 30 = 70.
		float radius = group.GetActor().getWidth() / 2 - group.FindActor("joy").getWidth() / 2;
		Vector2 center = group.GetLocalPosition(Align.center);
		group.iComponents.Add(new IComponent() {
			@Override
			public void Update(float delta) {
				Vector2 dir = (Vector2) group.iParam.Get("dir");
				if (dir == null) return;
				((Callbacks.Callback) group.iParam.Get("onJoy")).invoke(dir);
			}
		});
		group.GetActor().addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Vector2 offset = clampOffset(center, new Vector2(x, y), radius);
				group.iParam.XPut("dir", new Vector2(offset));
				// offset is turned into an absolute position here, after dir already holds its
				// own copy of the offset.
				target.SetPosition(offset.add(center));
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				Vector2 offset = clampOffset(center, new Vector2(x, y), radius);
				group.iParam.XPut("dir", new Vector2(offset));
				target.SetPosition(offset.add(center));
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (target.GetActor().getStage() == null) return;
				group.iParam.XPut("dir", null);
				target.Run("reset");
				group.iParam.Run("onUp");
			}
		});
	}

	// offset from the center, limited to the given radius
	private static Vector2 clampOffset(Vector2 center, Vector2 point, float maxRadius) {
		Vector2 dir = new Vector2(point).sub(center);
		if (dir.len() > maxRadius) dir.setLength(maxRadius);
		return dir;
	}

}
