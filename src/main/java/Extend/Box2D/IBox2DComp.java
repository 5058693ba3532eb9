/*
 * Component that owns one GBox2D world, builds it on Refresh from its gravity and category fields,
 * steps it in Update, draws its debug view and disposes it with the component. Edits to gravityX,
 * gravityY or category take effect only at the next Refresh.
 */
package Extend.Box2D;

import JalneTor.IObject.IComponent.IComponent;
import JalneTor.IObject.IParam;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.JsonValue;

import app.core.JsonFacade;

public class IBox2DComp extends IComponent
{
    public float gravityX = 0, gravityY = -10;
    public String category = "object,player";
    /**
     * Runtime world state, rebuilt by Refresh rather than stored with the serialized fields.
     */
    final transient GBox2D box2D = new GBox2D();

    @Override
    public void DrawDebug(ShapeRenderer canvas)
    {
        box2D.DrawDebug();
    }

    @Override
    public JsonValue ToJson()
    {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    public void Dispose()
    {
        box2D.Dispose();
    }

    @Override
    public void Refresh()
    {
        this.box2D.NewWorld(new Vector2(gravityX, gravityY), GetActor());
        // Seeds the world from the component's own flag; later changes arrive only through the
        // change event below.
        this.box2D.active = active;
        this.box2D.SetCategory(category);

        // Keep the world's active flag in sync with the actor's "active" param
        IParam iParam = GetIActor().iParam;
        GetIActor().iParam.SetChangeEvent("active", () -> this.box2D.active = (boolean) iParam.Get("active"));

        // Bring the actor to the front once it is acted on
        GetActor().addAction(Actions.run(() -> GetActor().toFront()));
    }

    @Override
    public void Update(float delta)
    {
        // Advances the world by the frame's delta.
        box2D.Act(delta);
    }

    public String note()
    {
        return "nên dùng toFront";
    }
}
