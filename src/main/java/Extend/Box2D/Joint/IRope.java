/*
 * A joint component that ties two bodies with a Box2D rope joint, which caps the distance between
 * the anchors but lets them move closer together.
 */
package Extend.Box2D.Joint;

import Extend.Box2D.IBody;

import app.core.JsonFacade;

import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.utils.JsonValue;

import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;

/** sơi dây*/
public class IRope extends IJoint {

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    protected JointDef NewJointDef(IBody A, IBody B) {
        RopeJointDef def = new RopeJointDef();
        def.collideConnected = collideConnected;
        def.bodyA = A.body;
        def.bodyB = B.body;
        def.localAnchorA.set( A.GetLocalAnchor() );
        def.localAnchorB.set( B.GetLocalAnchor() );
        // The limit is the world distance between the anchors when the joint is built, so the rope
        // starts taut; for example, anchors at (0,0) and (3,4) give 5.
        def.maxLength = A.GetAnchor().dst(B.GetAnchor());
        return def;
    }
}
