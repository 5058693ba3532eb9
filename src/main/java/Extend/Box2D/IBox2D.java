/*
 * Actor settings for Box2D: gravity that defaults to pulling along negative y, a comma-separated
 * category string and an active flag, all serialized by ToJson.
 */
package Extend.Box2D;

import JalneTor.IObject.IActor.IActor;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.JsonValue;

import app.core.JsonFacade;

public class IBox2D extends IActor
{
    public Vector2 gravity = new Vector2(0, -10);

    public String category = "object,player";

    public boolean active = true;

    @Override
    public JsonValue ToJson()
    {
        return JsonFacade.toJsonNull(this);
    }
}
