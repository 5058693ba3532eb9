/*
 * An action that pushes the actor's Box2D body each time it runs. It applies a force, applies a
 * linear impulse or sets the linear velocity, depending on `type`. Vectors are resolved through
 * the actor's `iParam.XGetVector2`. `value` gives the vector to apply. `center` gives an optional
 * world point; when it is empty, a force goes to the centre of mass and an impulse goes to the
 * world centre.
 */
package Extend.Box2D.IAction;

import Extend.Box2D.IBody;

import JalneTor.IObject.IAction.IAction;

import app.core.JsonFacade;


import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.JsonValue;

public class IBox2dValue extends IAction {
    public enum Type {ApplyForce,ApplyLinearImpulse,SetLinearVelocity}

    public Type type = Type.ApplyForce;

    /**
     * The empty string means "no point": force and impulse then act at the body's centre instead
     * of at a resolved point.
     */
    public String center = "";
    /**
     * Resolved by `iParam.XGetVector2` into the force, impulse or velocity vector.
     */
    public String value = "0,0";
    /**
     * Passed to Box2D as the wake flag, so a sleeping body is woken by the push.
     */
    public boolean wake = true;

    private Vector2 GetVector2(String key){
        return acIActor.iParam.XGetVector2(key);
    }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    protected void IRun() {
        // lấy từ componen trong IActor
        Body body = ((IBody) acIActor.iComponents.Get("body")).body;

        switch (type){
            case ApplyForce:
                if(center.isEmpty()) body.applyForceToCenter( GetVector2(value),wake);
                else body.applyForce(GetVector2(value) , GetVector2(center),wake);
                break;
            case ApplyLinearImpulse:

                Vector2 force ,point;
                if(center.isEmpty()){
                    force = GetVector2(value);
                    point = body.getWorldCenter();
                }
                else {
                    force = GetVector2(value);
                    point = GetVector2(center);
                }
                body.applyLinearImpulse( force , point, wake);
                break;
            case SetLinearVelocity:
              // Ignores `center` and `wake`, and replaces the current velocity instead of adding
              // to it.
              body.setLinearVelocity( GetVector2(value) );
              break;
        }
    }


}
