/*
 * Describes a Spine skeleton actor for the editor. It registers how skeleton assets load, creates
 * a GSpine actor, and pushes the chosen data, skin, animation and offsets into it. SetLoader must
 * run before any skeleton is loaded. It initialises Spine's shared renderer and pools, registers
 * .json and .skel files under the kind "spine", and adds a listener that queues each such resource
 * together with an atlas path derived from its URL. Connect exposes the data's width and height as
 * the "dw" and "dh" params, which the constructor uses as the default size. RefreshContent
 * rebuilds the actor from the current data and wires param change events so later changes reach
 * it.
 */
package Extend.Spine;

import JalneTor.AssetData.AssetData;
import JalneTor.IObject.IActor.IActor;

import app.core.AssetStore;
import app.core.Callbacks;
import app.core.JsonFacade;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.utils.SkeletonDataLoader;

public class ISpine extends IActor {
    public static final String kind = "spine";
    public String spine = "";
    public String skin = "";
    public String animation = "";
    public float delX = 0;
    public float delY = 0;

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    public ISpine() {
        iSize.width = "dw";
        iSize.height = "dh";
    }

    public static void SetLoader() {
        Spine.SpineInit();
        AssetData.NewKind(kind, "json");
        AssetData.NewKind(kind, "skel");
        AssetStore.instance.loader.setLoader(SkeletonData.class, new SkeletonDataLoader(
                AssetStore.instance.loader.getFileHandleResolver()));
        AssetStore.instance.listeners.put(kind, res -> {
            if (res.kind.equals(kind)) {
                // Cuts the URL at the last occurrence of its extension and appends "atlas"; for
                // example, url "a/hero.json" with extension "json" gives "a/hero.atlas".
                String atlasUrl = res.GetUrl().substring(0, res.GetUrl().lastIndexOf(res.extension)) + "atlas";
                SkeletonDataLoader.SkeletonDataParameter param = new SkeletonDataLoader.SkeletonDataParameter(atlasUrl);
                AssetStore.instance.loader.load(res.GetUrl(), SkeletonData.class, param);
            }
        });
    }

    private SkeletonData GetData(String id) {
        return AssetStore.instance.getAsset(id, SkeletonData.class);
    }

    @Override
    public void Connect() {
        super.Connect();
        Callbacks.runSafely(() -> {
            // These suppliers are evaluated when the param is read, so they follow the current
            // spine id; an empty id yields a size of 0.
            iParam.PrePut("dw", () -> spine.isEmpty() ? 0 : GetData(spine).getWidth());
            iParam.PrePut("dh", () -> spine.isEmpty() ? 0 : GetData(spine).getHeight());
        });
    }

    @Override
    protected void Dispose(Actor actor) {
        ((Spine) actor).Dispose();
        super.Dispose(actor);
    }

    @Override
    protected void Editor_OnChangeValue() {
        // A skin or animation that the selected data doesn't contain falls back to the data's
        // first entry. Each call rebuilds the list from the asset.
        if (!skinData().contains(skin, false)) skin = skinData().get(0);
        if (!animationData().contains(animation, false)) animation = animationData().get(0);
    }

    @Override
    protected Actor NewActor() {
        return new GSpine();
    }

    @Override
    public void RefreshContent() {
        // Read through iParam, with the field as the default, so a param value takes precedence
        // over the field.
        String dataId = iParam.Get("spine", spine);
        Callbacks.runSafely(() -> {
            Spine actor = (Spine) GetActor();
            actor.delX = delX;
            actor.delY = delY;
            actor.SetData(GetData(dataId));
            // The fields are written back, so the stored skin and animation always match what the
            // actor actually plays.
            if (!actor.GetSkinNames().contains(skin, false)) skin = actor.GetSkinNames().get(0);
            if (!actor.GetAnimationNames().contains(animation, false)) animation = actor.GetAnimationNames().get(0);
            actor.SetSkin(skin);
            actor.SetAnimation(animation, true);
            // These events capture the actor resolved in this run, so a later skin, delX or delY
            // change updates it directly without a full refresh.
            iParam.SetChangeEvent("skin", () -> {
                actor.SetSkin((String) iParam.Get("skin"));
            });
            iParam.SetChangeEvent("delX", () -> {
                actor.delX = (Float) iParam.Get("delX");
            });
            iParam.SetChangeEvent("delY", () -> {
                actor.delY = (Float) iParam.Get("delY");
            });
        });
        // A change of the spine param re-runs this whole method, which reloads the data and
        // registers the events above again.
        iParam.SetChangeEvent("spine", this::RefreshContent);
    }

    public Array<String> skinData() {
        return Spine.GetSkins(GetData(spine));
    }

    public Array<String> animationData() {
        return Spine.GetAnimations(GetData(spine));
    }

    // Spine actor whose act, draw and remove are routed through the owning ISpine
    public class GSpine extends Spine implements GBase {
        @Override
        public void act(float delta) {
            ISpine.this.OnUpdate(delta);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            ISpine.this.OnDraw(batch, parentAlpha);
        }

        @Override
        public boolean remove() {
            ISpine.this.OnRemove();
            // The owner's removal hook runs before the actor is actually detached.
            return super.remove();
        }

        @Override
        public void drawDebug(ShapeRenderer shapes) {
            ISpine.this.OnDrawDebug(shapes, () -> super.drawDebug(shapes));
        }

        @Override
        public void Init() {
            // The Spine versions of act and draw are stored under "super_act" and "super_draw",
            // because the overrides above route both calls to the owning ISpine, which can then
            // call back into the real skeleton update and render.
            ISpine.this.iParam.SetRun1("super_act", (Float delta) -> super.act(delta));
            ISpine.this.iParam.XPut("super_draw", (Callbacks.BiCallback<Batch, Float>) (batch, parentAlpha) -> super.draw(batch, parentAlpha));
        }
    }
}
