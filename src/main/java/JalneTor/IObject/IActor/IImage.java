/*
 * An actor shown as a scene2d Image; GetTexture gives the region it shows. The region is AssetStore's
 * for the "texture" param (the texture field when the param is not set), shown again whenever that
 * param changes.
 */
package JalneTor.IObject.IActor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonValue;

import app.core.AssetStore;
import app.core.Callbacks;
import app.core.JsonFacade;

public class IImage extends IActor {
    public String texture = "";

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    protected Actor NewActor() {
        return new GImage();
    }

    @Override
    public void RefreshContent() {
        ((Image) GetActor()).setDrawable(new TextureRegionDrawable(AssetStore.instance.getRegion(iParam.Get("texture", texture))));
        iParam.SetChangeEvent("texture", this::RefreshContent);
    }

    public TextureRegion GetTexture() {
        Image image = GetActor();
        return image.getDrawable() instanceof TextureRegionDrawable ? ((TextureRegionDrawable) image.getDrawable()).getRegion() : null;
    }

    /** The scene2d image of an IImage; it acts, draws and removes through the components. */
    public class GImage extends Image implements GBase {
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
