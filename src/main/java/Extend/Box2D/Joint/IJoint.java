/*
 * Base for components that link the "body" components of two actors, found by name from the owning
 * actor, and that own the Box2D joint between them. `IGroupRefresh` resolves both bodies and hooks
 * listeners so the joint is built once both bodies exist and destroyed when either is disposed.
 * Subclasses supply only the `JointDef`. The joint can also be switched off and on through the
 * "joint_disable" and "joint_enable" run entries in the actor's parameters.
 */
package Extend.Box2D.Joint;

import Extend.Box2D.GBox2D;
import Extend.Box2D.IBody;
import Extend.Box2D.IBodyListener;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IComponent.IComponent;

import app.core.JsonFacade;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.utils.JsonValue;

abstract public class IJoint extends IComponent {

    public String objectA = "obA", objectB = "obB";
    public boolean collideConnected;

    /**
     * Marked transient so serialization skips them; `IGroupRefresh` and `Enable` fill them in at
     * run time.
     */
    protected transient Joint joint;
    protected transient IBody iBodyA, iBodyB;
    protected transient GBox2D gBox2D;

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    /**
     * Does nothing when no joint exists. Otherwise it removes the joint, calls `Destroy` on both
     * bodies and clears the world reference.
     */
    private void Destroy(){
        if(joint == null) return;
        gBox2D.Destroy(joint);
        iBodyA.Destroy();
        iBodyB.Destroy();
        gBox2D = null;
        joint = null;
    }
    /**
     * Unlike `Destroy`, keeps the bodies and `gBox2D`, so a later `Enable` can rebuild the joint.
     */
    protected void Disable(){
        gBox2D.Destroy(joint);
        joint = null;
    }
    @Override
    public void Dispose() {
        Destroy();
    }
    /**
     * The null check stops a second call from creating a duplicate joint; the new joint is created
     * in body A's world.
     */
    protected void Enable(){
        if (joint != null) return;
        gBox2D = iBodyA.GetGBox2D();
        joint = gBox2D.CreateJoint(NewJointDef(iBodyA, iBodyB));
    }

    @Override
    public void IGroupRefresh() {
        IActor aA = iActor.IParentFind(objectA);
        IActor aB = iActor.IParentFind(objectB);

        iBodyA = (IBody) aA.iComponents.Get("body");
        iBodyB = (IBody) aB.iComponents.Get("body");
        iBodyA.AddEvent(name, new IBodyListener() {
            @Override
            public void OnCreate(Body body) {
                // Both listeners test both bodies because either body may be created first, so the
                // joint appears on the second creation.
                if (iBodyA.body != null && iBodyB.body != null && joint == null) Enable();
            }
            @Override
            public void OnDispose() {
                Destroy();
            }

        });
        iBodyB.AddEvent(name, new IBodyListener() {
            @Override
            public void OnCreate(Body body) {
                if (iBodyA.body != null && iBodyB.body != null && joint == null) Enable();
            }
            @Override
            public void OnDispose() {
                Destroy();
            }

        });
        // destroy
        if (joint != null) Destroy();
        // Set again after the possible `Destroy` above, which clears `gBox2D`, so `Disable` and
        // `Enable` still have a world to use.
        gBox2D = iBodyA.GetGBox2D();

        // Registered as method references, so calls under these keys reach this instance's current
        // joint state.
        GetIActor().iParam.SetRun("joint_disable", this::Disable);
        GetIActor().iParam.SetRun("joint_enable", this::Enable);
    }
    public String note(){return "dùng joint_enable,joint_disable tạo khi body đc tạo";}
    protected abstract JointDef NewJointDef(IBody A,IBody B);

}
