/*
 * Base for shape components drawn on top of their actor. Draw runs SuperDraw, then brackets
 * DrawShape between batch.end() and batch.begin(). DrawShape sets up the StageManager's ShapeRenderer with
 * thickness, actor color and parentAlpha, and then calls the subclass's DrawShape. GetShape()
 * measures in the parent's space and GetStageShape() in the space of getStage().getRoot().
 */
package JalneTor.IObject.IComponent.IShape;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IComponent.IComponent;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.math.Shape2D;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.JsonValue;

import app.core.JsonFacade;

import app.core.StageManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;

public abstract class IShape extends IComponent
{
    public ShapeRenderer.ShapeType shapeType = ShapeRenderer.ShapeType.Line;
    public float thickness = 1;

    @Override
    public void Draw(Batch batch, float parentAlpha)
    {
        SuperDraw(batch, parentAlpha);
        batch.end();
        DrawShape(batch, parentAlpha);
        batch.begin();
    }

    public void DrawShape(Batch batch, float parentAlpha)
    {
        ShapeRenderer shape = StageManager.instance.getShapeRenderer();
        Gdx.gl.glLineWidth(thickness);
        shape.setColor(GetActor().getColor());
        // This must come after the color is set from the actor, or setColor() would replace the scaled
        // value.
        shape.getColor().a *= parentAlpha;
        shape.begin();
        shape.set(shapeType);
        DrawShape(shape);
        shape.end();
        // The line width is global state, so it is reset after drawing.
        Gdx.gl.glLineWidth(1);
    }

    public abstract void DrawShape(ShapeRenderer shape);

    public abstract <T extends Shape2D> T GetShape(Actor actor);

    public <T extends Shape2D> T GetShape()
    {
        return GetShape(GetActor().getParent());
    }

    public <T extends Shape2D> T GetStageShape()
    {
        return GetShape(GetActor().getStage().getRoot());
    }

    @Override
    public JsonValue ToJson()
    {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    public void SetIActor(IActor iActor)
    {
        super.SetIActor(iActor);
        // Connect runs only after super.SetIActor, so GetIActor() in a subclass already returns
        // the new actor. ICircle depends on this to bind its IPos.
        Connect();
    }

    public abstract void Connect();
}
