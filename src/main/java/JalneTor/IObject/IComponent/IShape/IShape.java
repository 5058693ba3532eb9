/*
 * Base for shape components drawn on top of their actor. Draw runs SuperDraw, then brackets
 * DrawShape between batch.h() and batch.L(). DrawShape sets up the StageManager's q_2 with
 * thickness, actor color and parentAlpha, and then calls the subclass's DrawShape. GetShape()
 * measures in the parent's space and GetStageShape() in the space of getStage().y0().
 */
package JalneTor.IObject.IComponent.IShape;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IComponent.IComponent;

import a2.q_2;

import c2.r_2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.v_2;

import app.core.JsonFacade;

import app.core.StageManager;

import g1.i_2;

public abstract class IShape extends IComponent
{
    public q_2.a_2 shapeType = q_2.a_2.Line;
    public float thickness = 1;

    @Override
    public void Draw(o1.a_2 batch, float parentAlpha)
    {
        SuperDraw(batch, parentAlpha);
        batch.h();
        DrawShape(batch, parentAlpha);
        batch.L();
    }

    public void DrawShape(o1.a_2 batch, float parentAlpha)
    {
        q_2 shape = StageManager.instance.getCamera();
        i_2.g.U(thickness);
        shape.x(GetActor().getColor());
        // This must come after the color is set from the actor, or x() would replace the scaled
        // value.
        shape.S().d *= parentAlpha;
        shape.L();
        shape.j0(shapeType);
        DrawShape(shape);
        shape.h();
        // The line width is global state, so it is reset after drawing.
        i_2.g.U(1);
    }

    public abstract void DrawShape(q_2 shape);

    public abstract <T extends r_2> T GetShape(Actor actor);

    public <T extends r_2> T GetShape()
    {
        return GetShape(GetActor().getParent());
    }

    public <T extends r_2> T GetStageShape()
    {
        return GetShape(GetActor().getStage().y0());
    }

    @Override
    public v_2 ToJson()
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
