/*
 * A joint component that drags body B toward the pointer with a Box2D mouse joint. After the base
 * refresh it removes any joint and listens for touches on body B's actor. A press with the first
 * pointer builds the joint, a drag moves the joint's target to the pointer's physics position, and
 * a release removes the joint. Disposing either body disposes the whole component.
 */
package Extend.Box2D.Joint;

import Extend.Box2D.GBox2D;
import Extend.Box2D.IBody;
import Extend.Box2D.IBodyListener;

import app.core.JsonFacade;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.JsonValue;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;

/** kéo theo chuột */
public class IMouse extends IJoint {

    /**sức mạnh điều khiển*/
    public float frequencyHz = 30, dampingRatio = 0.8f, maxForce = 140;

    // dùng mouse map về pos body2d
    private Vector2 GetMousePos(){
        // Raw screen pixels have y growing downward; `screenToStageCoordinates` rewrites the
        // vector in place into stage coordinates before `GameToPhysics` converts it.
        Vector2 mouse = new Vector2(Gdx.input.getX() , Gdx.input.getY());
        GetActor().getStage().screenToStageCoordinates(mouse);
        return GBox2D.GameToPhysics(mouse);
    }
    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    public void IGroupRefresh() {
        super.IGroupRefresh();
        // Leaves no joint in place after the base refresh, so nothing pulls the body until a
        // touch.
        Disable();
        // In place of IJoint's listeners: the bodies' creation makes no joint, a touch does.
        IBodyListener bodyListener = new IBodyListener() {
            @Override
            public void OnDispose() {
                Dispose();
            }
        };
        // One listener object serves both bodies, so disposing either one disposes this component.
        iBodyA.AddEvent(name, bodyListener);
        iBodyB.AddEvent(name, bodyListener);

        iBodyB.GetActor().addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer starts a drag; returning false for any other pointer also
                // stops this listener from getting that pointer's drag and up events.
                if(pointer != 0) return false;
                Enable();
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                ((MouseJoint) joint).setTarget(GetMousePos());
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The next press calls `Enable` again, which builds a fresh joint aimed at the
                // pointer.
                Disable();
            }
        });
    }

    @Override
    protected JointDef NewJointDef(IBody A, IBody B) {
        MouseJointDef def = new MouseJointDef();
        def.bodyA = A.body;
        def.bodyB = B.body;
        def.collideConnected = collideConnected;

        def.frequencyHz = frequencyHz;
        def.dampingRatio = dampingRatio;
        def.maxForce = maxForce;
        // The target otherwise defaults to the origin, so the body would be pulled there when the
        // joint appears.
        def.target.set( GetMousePos() );
        return def;
    }
}
