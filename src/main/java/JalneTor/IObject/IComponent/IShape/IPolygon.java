/*
 * Draws a closed outline or filled area from the points that IPoints supplies. Both the drawing
 * and GetShape take the points in the actor's parent coordinates and flatten them with
 * CollectionUtil.
 */
package JalneTor.IObject.IComponent.IShape;

import a2.q_2;

import c2.n_2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.v_2;

import app.core.CollectionUtil;
import app.core.JsonFacade;

public class IPolygon extends IPoints {
    {
        // The instance initializer sets close for every IPolygon before any constructor body runs.
        close = true;
    }

    @Override
    public void DrawShape(q_2 shape) {
        // Filled mode cannot pass the flat point array. It hands each group of three points to
        // shape.l0 instead.
        if (shapeType == q_2.a_2.Filled) {
            DrawFillShape(shape);
        } else {
            shape.d0(CollectionUtil.toFloatArray(GetPoints(GetActor().getParent())));
        }
    }

    private void DrawFillShape(q_2 shape) {
        CollectionUtil.forEachTriangle(GetPoints(GetActor().getParent()), v -> shape.l0(v[0].n, v[0].o, v[1].n, v[1].o, v[2].n, v[2].o));
    }

    @Override
    public n_2 GetShape(Actor parent) {
        return new n_2(CollectionUtil.toFloatArray(GetPoints(parent)));
    }


    @Override
    public n_2 GetShape() {
        return (n_2) super.GetShape();
    }

    @Override
    public n_2 GetStageShape() {
        return (n_2) super.GetStageShape();
    }

    @Override
    public v_2 ToJson() {
        return JsonFacade.toJsonNull(this);
    }
}
