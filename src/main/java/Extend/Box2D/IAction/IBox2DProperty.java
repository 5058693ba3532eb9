/*
 * An action that, when run, looks up the actor's "body" component and does one thing to it, chosen
 * by `type`. It can switch the body on or off, call its `UpdateGame`, `Reset` or `Refresh`, or
 * change the underlying Box2D body type. Nothing is cached, so each run looks the component up
 * again.
 */
package Extend.Box2D.IAction;

import Extend.Box2D.IBody;

import JalneTor.IObject.IAction.IAction;

import app.core.JsonFacade;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.JsonValue;

// đổi các thuộc tính của component body
public class IBox2DProperty extends IAction {

    public enum Type {Active, UnActive, UpdateGame,StaticBody, DynamicBody, KinematicBody,Reset,Refresh}

    public Type type = Type.Active;
    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }
    private Body GetBody(){ return GetIBody().body; }
    /**
     * Casts whatever is stored under the key "body", so a component of another class there throws
     * `ClassCastException` when the action runs.
     */
    private IBody GetIBody(){ return (IBody) acIActor.iComponents.Get("body"); }

    @Override
    public void IRun() {
        switch (type){
            case Active: GetIBody().SetActiveBody(true); break;
            case UnActive: GetIBody().SetActiveBody(false); break;
            case UpdateGame: GetIBody().UpdateGame(0); break;
            // These three cases call `setType` on the raw Box2D `Body` directly; no `IBody` method
            // is called for them.
            case StaticBody: GetBody().setType(BodyDef.BodyType.StaticBody); break;
            case DynamicBody: GetBody().setType(BodyDef.BodyType.DynamicBody); break;
            case KinematicBody: GetBody().setType(BodyDef.BodyType.KinematicBody); break;
            case Reset: GetIBody().Reset(); break;
            case Refresh: GetIBody().Refresh(); break;
        }
    }
}
