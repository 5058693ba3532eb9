/*
 * Draws a closed outline or filled area from the points that IPoints supplies. Both the drawing
 * and GetShape take the points in the actor's parent coordinates and flatten them with
 * CollectionUtil.
 */
package JalneTor.IObject.IComponent.IShape;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.math.Polygon;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.JsonValue;

import app.core.CollectionUtil;
import app.core.JsonFacade;

public class IPolygon extends IPoints {
    {
        // The instance initializer sets close for every IPolygon before any constructor body runs.
        close = true;
    }

    @Override
    public void DrawShape(ShapeRenderer shape) {
        // Filled mode cannot pass the flat point array. It hands each group of three points to
        // shape.triangle instead.
        if (shapeType == ShapeRenderer.ShapeType.Filled) {
            DrawFillShape(shape);
        } else {
            shape.polygon(CollectionUtil.toFloatArray(GetPoints(GetActor().getParent())));
        }
    }

    private void DrawFillShape(ShapeRenderer shape) {
        CollectionUtil.forEachTriangle(GetPoints(GetActor().getParent()), v -> shape.triangle(v[0].x, v[0].y, v[1].x, v[1].y, v[2].x, v[2].y));
    }

    @Override
    public Polygon GetShape(Actor parent) {
        return new Polygon(CollectionUtil.toFloatArray(GetPoints(parent)));
    }


    @Override
    public Polygon GetShape() {
        return (Polygon) super.GetShape();
    }

    @Override
    public Polygon GetStageShape() {
        return (Polygon) super.GetStageShape();
    }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }
}
