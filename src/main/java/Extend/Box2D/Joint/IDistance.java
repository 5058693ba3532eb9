/*
 * A joint component that builds a Box2D distance joint between the two bodies' anchors.
 * `initialize` measures the joint's rest length from the anchors' positions at the moment the
 * joint is created.
 */
package Extend.Box2D.Joint;

import Extend.Box2D.IBody;

import app.core.JsonFacade;

import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.utils.JsonValue;

import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;

public class IDistance extends IJoint {

    /**
     * In Box2D a frequency of 0 makes the joint rigid, and `dampingRatio` then has no effect.
     */
    public float frequencyHz = 0;
    public float dampingRatio = 0;

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    protected JointDef NewJointDef(IBody A, IBody B) {
        DistanceJointDef def = new DistanceJointDef();
        def.collideConnected = collideConnected;

        def.dampingRatio = dampingRatio;
        def.frequencyHz = frequencyHz;
        def.initialize(
                A.body, B.body,
                A.GetAnchor(), B.GetAnchor()
        );
        return def;
    }
}
