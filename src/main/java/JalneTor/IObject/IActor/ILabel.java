/*
 * An actor for text; the engine's lookups (FindILabel) hand it out by this type. It shows the "text"
 * param (the text field when the param is not set) with placeholders such as {score} filled in
 * (IVarPlus), again whenever that param changes, in AssetStore's font of the font field's name (its
 * default font when that names no asset).
 */
package JalneTor.IObject.IActor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.JsonValue;

import app.core.AssetStore;
import app.core.Callbacks;
import app.core.JsonFacade;

public class ILabel extends IActor {
    public String text = "";
    public String font = "";

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    protected Actor NewActor() {
        return new GLabel();
    }

    @Override
    public void RefreshContent() {
        ((Label) GetActor()).setText(iParam.XGetString(iParam.Get("text", text)));
        iParam.SetChangeEvent("text", this::RefreshContent);
    }

    /** The scene2d label of an ILabel; it acts, draws and removes through the components. */
    public class GLabel extends Label implements GBase {
        public GLabel() {
            super("", new LabelStyle(AssetStore.instance.getFont(font), Color.WHITE));
        }

        @Override
        public void act(float delta) {
            OnUpdate(delta);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            OnDraw(batch, parentAlpha);
        }

        @Override
        public boolean remove() {
            OnRemove();
            return super.remove();
        }

        @Override
        public void drawDebug(ShapeRenderer shapes) {
            OnDrawDebug(shapes, () -> super.drawDebug(shapes));
        }

        @Override
        public void Init() {
            iParam.SetRun1("super_act", (Float delta) -> super.act(delta));
            iParam.XPut("super_draw", (Callbacks.BiCallback<Batch, Float>) (batch, parentAlpha) -> super.draw(batch, parentAlpha));
        }
    }
}
