/*
 * Draws a circle-shaped component and builds its c_2 in the coordinates of a chosen actor. The
 * center is kept in an IPos that is bound to the owning actor in Connect, which IShape runs each
 * time the actor is set. The radius is in local units. GetShape maps both center and radius into
 * the target actor's space.
 */
package JalneTor.IObject.IComponent.IShape;

import JalneTor.IObject.IPos;

import a2.q_2;

import c2.c_2;
import c2.s_2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.v_2;

import app.core.JsonFacade;

public class ICircle extends IShape
{
    public IPos pos = new IPos();
    public float radius = 100;

    @Override
    public void Connect()
    {
        pos.SetIActor(GetIActor());
    }

    @Override
    public void DrawShape(q_2 shape)
    {
        // Uses the IPos position and the raw radius as they are, with no conversion into parent or
        // stage space.
        s_2 center = pos.GetPosition();
        shape.w(center.n, center.o, radius);
    }

    public void DrawShape(q_2 shape, Group stage)
    {
        c_2 circle = GetShape(stage);
        shape.w(circle.n, circle.o, circle.p);
    }

    @Override
    public c_2 GetShape(Actor parent)
    {
        s_2 pos = GetIActor().GetLocalToActor(parent, this.pos.GetLocal());
        // A second point, radius units to the right of the center, is mapped too. The third value
        // is derived from both mapped points instead of copying the radius.
        s_2 ext = GetIActor().GetLocalToActor(parent, this.pos.GetLocal().e(radius, 0));
        return new c_2(pos.n, pos.o, ext.E(pos).n());
    }

    @Override
    public c_2 GetShape()
    {
        return (c_2) super.GetShape();
    }

    @Override
    public c_2 GetStageShape()
    {
        return (c_2) super.GetStageShape();
    }

    @Override
    public v_2 ToJson()
    {
        return JsonFacade.toJsonNull(this);
    }
}
