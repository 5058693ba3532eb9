/*
 * Component that runs a particle effect, loaded by name from the asset store, and draws it through
 * the batch. Refresh builds the effect, registers play, stop and reset actions on the actor's
 * params, and wires "sprite" param changes so they replace emitter sprites: per child name for a
 * group, or emitter 0 for a single actor. Start sets isRunning, and Update then moves the effect
 * to the actor's position and steps it. Draw renders the effect and sets isRunning to the negation
 * of the effect's isComplete() result.
 */
package JalneTor.IObject.IComponent;

import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import app.core.AssetStore;
import app.core.Callbacks;
import app.core.JsonFacade;

/**
 * just a emit.
 */
public class IParticle extends IComponent {
    public String peName = "";
    /**
     * When set, Update removes the actor from its parent once the effect's isComplete() returns true.
     */
    public boolean autoRemove;
    public boolean resetOnStart;
    /**
     * Gates both Update and Draw. Refresh, Remove and btReset clear it; Start sets it.
     */
    private transient boolean isRunning;
    private transient ParticleEffect particleEffect;

    @Override
    public void Draw(Batch batch, float parentAlpha) {
        // Nothing is drawn until Refresh has built the effect.
        if (particleEffect == null) return;
        if (isRunning) {
            particleEffect.draw(batch);
            isRunning = !particleEffect.isComplete();
        }
    }

    public void Cancel() {
        isRunning = false;
    }

    @Override
    public void Refresh() {
        isRunning = false;

        var param = iActor.iParam;

        // The param actions are registered inside the same guarded block, after the effect is
        // built.
        Callbacks.runSafely(() -> {
            particleEffect = new ParticleEffect(AssetStore.instance.getParticles(peName));
            param.SetRun("play", this::btPlay);
            param.SetRun("stop", this::btStop);
            param.SetRun("reset", this::btReset);
        });

        if (iActor instanceof IGroup) {
            // For a group, each child's "sprite" param targets the emitter that has the same name
            // as that child, and each handler captures its own child.
            iActor.IGroup().ForIChild(child -> child.iParam.SetChangeEvent("sprite", () -> {
                TextureRegion region = child.iParam.Get("sprite");
                this.SetSprite(child.name, new Sprite(region));
            }));
        } else {
            param.SetChangeEvent("sprite", () -> {
                TextureRegion region = param.Get("sprite");
                // A single actor always replaces the sprite of the first emitter, index 0.
                this.SetSprite(0, new Sprite(region));
            });
        }
    }

    public void SetSprite(int index, Sprite sprite) {
        var spriteEmitter = particleEffect.getEmitters().get(index);
        // The emitter's sprite list is replaced by a one-element array holding only sprite.
        spriteEmitter.setSprites(Array.with(new Sprite[]{sprite}));
    }

    public void SetSprite(String name, Sprite sprite) {
        var spriteEmitter = particleEffect.findEmitter(name);
        spriteEmitter.setSprites(Array.with(new Sprite[]{sprite}));
    }

    @Override
    public void Remove() {
        isRunning = false;
    }

    public void Start() {
        isRunning = true;
        if (resetOnStart)
            particleEffect.reset();
        particleEffect.scaleEffect(GetActor().getScaleX(), GetActor().getScaleY(), GetActor().getScaleY());
        particleEffect.allowCompletion();
        particleEffect.start();
    }

    @Override
    public void Update(float delta) {
        if (particleEffect != null && isRunning) {
            float x = 0, y = 0;
            // The actor must have a parent. An untransformed parent does not shift its children
            // when drawn, so its position is added here. For example, an actor at (10,5) under
            // such a parent at (100,50) places the effect at (110,55). With transforms on, the
            // actor's own x and y are used unchanged.
            var parent = GetActor().getParent();
            if (!parent.isTransform()) {
                x = parent.getX();
                y = parent.getY();
            }
            particleEffect.setPosition(GetActor().getX() + x, GetActor().getY() + y);
            particleEffect.update(delta);
            if (autoRemove && particleEffect.isComplete())
                GetActor().remove();
        }
    }

    public void btPlay() {
        Start();
    }

    public void btReset() {
        particleEffect.reset();
        isRunning = false;
    }

    public void btStop() {
        particleEffect.setDuration(0);
    }

    public String note() {
        return "child is emit of particles,set Sprite: param sprite->drawTexture";
    }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }
}
