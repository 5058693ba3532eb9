/*
 * Lets the player drag a physics body with a Box2D mouse joint. When the actor's body is created,
 * the shared joint definition links the board image's body to it. Touch down builds a joint aimed
 * at the touch, drags move the joint's target, and touch up releases it. Positions go from
 * actor-local to stage coordinates, then through GBox2D into physics units.
 */
package game.board;

import Extend.Box2D.GBox2D;
import Extend.Box2D.IBody;
import Extend.Box2D.IBodyListener;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.core.Callbacks;

public class MouseDrag {
	/**
	 * Shared by every drag of this actor; bodyA and bodyB are filled only by the body's OnCreate
	 * event, and startDrag relies on that event having run.
	 */
	public final MouseJointDef mouseDef = createMouseDef();
	private MouseJoint joint;

	public MouseDrag(IActor actor) {
		actor.iParam.XPut("mouse", this);
		IGroup group = (IGroup) actor.GetIRoot();
		IBody body = (IBody) actor.iComponents.Get("body");
		IGroup boardGroup = group.FindIGroup("board");
		IBody imageBody = (IBody) boardGroup.FindIActor("img").iComponents.Get("body");
		body.AddEvent(new IBodyListener() {
			@Override
			public void OnCreate(Body body) {
				mouseDef.bodyA = imageBody.body;
				mouseDef.bodyB = body;
			}
		});
		actor.GetActor().addListener(new ClickListener() {
			int pointer;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
				pointer = point;
				Vector2 loc = actor.GetActor().localToStageCoordinates(new Vector2(x, y));
				startDrag(loc);
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int point) {
				// Moves are ignored when no joint exists and for any pointer other than the one
				// that started the drag.
				if (joint == null) return;
				if (point != pointer) return;
				Vector2 loc = actor.GetActor().localToStageCoordinates(new Vector2(x, y));
				dragTo(loc);
			}

			@Override
			public void touchUp(InputEvent e, float x, float y, int point, int button) {
				// Release is handed to Callbacks.runLater rather than run inside the touch event,
				// and lifting any pointer ends the drag.
				Callbacks.runLater(() -> releaseJoint());
			}

			private void releaseJoint() {
				release();
			}

		});
	}

	private static MouseJointDef createMouseDef() {
		MouseJointDef def = new MouseJointDef();
		def.frequencyHz = 5000;
		def.dampingRatio = 1f;
		def.maxForce = 5000;
		def.collideConnected = true;
		return def;
	}

	public void startDrag(Vector2 point) {
		Vector2 world = GBox2D.GameToPhysics(point);
		mouseDef.target.set(world);
		// A touch while a drag is on takes it over: the old joint goes.
		GBox2D.instance.Destroy(joint);
		joint = (MouseJoint) GBox2D.instance.CreateJoint(mouseDef);
	}

	public void dragTo(Vector2 point) {
		Vector2 world = GBox2D.GameToPhysics(point);
		joint.setTarget(world);
	}

	public void release() {
		Joint j = joint;
		if (j != null) {
			GBox2D.GetIBody(j.getBodyB()).Reset();
			GBox2D.instance.Destroy(joint);
		}
		joint = null;
	}
}
