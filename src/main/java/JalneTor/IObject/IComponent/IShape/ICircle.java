/*
 * Draws a circle-shaped component and builds its Circle in the coordinates of a chosen actor. The
 * center is kept in an IPos that is bound to the owning actor in Connect, which IShape runs each
 * time the actor is set. The radius is in local units. GetShape maps both center and radius into
 * the target actor's space.
 */
package JalneTor.IObject.IComponent.IShape;

import JalneTor.IObject.IPos;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.JsonValue;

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
    public void DrawShape(ShapeRenderer shape)
    {
        // Draws the circle GetShape() gives, center and radius mapped into the parent's space,
        // as polygons are drawn.
        DrawShape(shape, GetActor().getParent());
    }

    public void DrawShape(ShapeRenderer shape, Group parent)
    {
        Circle circle = GetShape(parent);
        shape.circle(circle.x, circle.y, circle.radius);
    }

    @Override
    public Circle GetShape(Actor parent)
    {
        Vector2 pos = GetIActor().GetLocalToActor(parent, this.pos.GetLocal());
        // A second point, radius units to the right of the center, is mapped too. The third value
        // is derived from both mapped points instead of copying the radius.
        Vector2 ext = GetIActor().GetLocalToActor(parent, this.pos.GetLocal().add(radius, 0));
        return new Circle(pos.x, pos.y, ext.sub(pos).len());
    }

    @Override
    public Circle GetShape()
    {
        return (Circle) super.GetShape();
    }

    @Override
    public Circle GetStageShape()
    {
        return (Circle) super.GetStageShape();
    }

    @Override
    public JsonValue ToJson()
    {
        return JsonFacade.toJsonNull(this);
    }
}
