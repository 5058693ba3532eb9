/*
 * An action that, on each run, sets the collision filter of the actor's "body" component from
 * `category` and `mark`; the default `mark` of -1 has all 32 bits set.
 */
package Extend.Box2D.IAction;

import Extend.Box2D.IBody;

import JalneTor.IObject.IAction.IAction;

import app.core.JsonFacade;

import com.badlogic.gdx.utils.JsonValue;

public class IFilter extends IAction {
    public int category = 1;
    public int mark = -1;

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    protected void IRun() {
        // lấy componen IBody
        ((IBody) acIActor.iComponents.Get("body"))
                .SetFilter(category, mark);
    }
}
