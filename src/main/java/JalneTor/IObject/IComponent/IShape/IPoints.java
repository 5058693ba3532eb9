/*
 * A shape made of points: each point is an IPos bound to the owning actor (its x and y are taken in
 * the coordinates of the actor its coordActor names, the owner by default). GetPoints hands out new
 * copies in any actor's coordinates; an open shape is drawn as a polyline, a closed one as a polygon.
 */
package JalneTor.IObject.IComponent.IShape;

import JalneTor.IObject.IPos;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Shape2D;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import app.core.CollectionUtil;
import app.core.JsonFacade;

public class IPoints extends IShape {
    public Array<IPos> points = new Array<>();
    public boolean close;

    @Override
    public void Connect() {
        for (IPos point : points) point.SetIActor(GetIActor());
    }

    /** The points in the coordinates of space, as new vectors. */
    public Array<Vector2> GetPoints(Actor space) {
        Array<Vector2> list = new Array<>();
        for (IPos point : points) list.add(point.GetCoord(GetIActor().IParentFind(point.coordActor), space));
        return list;
    }

    @Override
    public void DrawShape(ShapeRenderer shape) {
        float[] vertices = CollectionUtil.toFloatArray(GetPoints(GetActor().getParent()));
        if (close) shape.polygon(vertices);
        else shape.polyline(vertices);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Shape2D> T GetShape(Actor parent) {
        return (T) new Polyline(CollectionUtil.toFloatArray(GetPoints(parent)));
    }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }
}
