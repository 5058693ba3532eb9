/*
 * A joint component that pins two bodies together at body A's anchor with a Box2D revolute joint,
 * with optional angle limits and an optional motor. Angles are configured in degrees and converted
 * to radians. Once the joint exists, changes to the actor's "motorSpeed" parameter are pushed
 * straight to it.
 */
package Extend.Box2D.Joint;

import Extend.Box2D.IBody;

import app.core.JsonFacade;

import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.utils.JsonValue;

import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

/** xoay tại 1 điểm*/
public class IRevolute extends IJoint {

    public boolean enableLimit;
    /**
     * `lowerAngle` and `upperAngle` are in degrees; `motorSpeed` goes to Box2D unchanged, in
     * radians per second.
     */
    public float lowerAngle, upperAngle, motorSpeed, maxMotorTorque;
    public boolean enableMotor;

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    protected void Enable() {
        // When a joint already exists, the base call returns early, but the change handler below
        // is still registered again.
        super.Enable();
        // cập nhật motorSpeed của joint khi param đổi
        RevoluteJoint rj =(RevoluteJoint) joint;
        // The handler keeps this particular joint object, and the parameter value must be a
        // `Float` or the cast throws.
        iActor.iParam.SetChangeEvent("motorSpeed", ()-> rj.setMotorSpeed((Float) iActor.iParam.Get("motorSpeed")));
    }

    @Override
    protected JointDef NewJointDef(IBody A, IBody B) {
        RevoluteJointDef def = new RevoluteJointDef();
        def.collideConnected = collideConnected;
        def.enableLimit = enableLimit;
        // For example, a `lowerAngle` of -45 becomes about -0.785 radians.
        def.lowerAngle = (float) Math.toRadians(lowerAngle);
        def.upperAngle = (float)Math.toRadians(upperAngle);
        def.enableMotor = enableMotor;
        def.motorSpeed = motorSpeed;
        def.maxMotorTorque = maxMotorTorque;
        def.initialize(
                A.body, B.body,
                A.GetAnchor()
        );
        return def;
    }
}
