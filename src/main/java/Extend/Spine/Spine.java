/*
 * A SkeletonActor whose skeleton and animation state are borrowed from pooled actors, one pool per
 * SkeletonData. SpineInit must run before SetData, because it creates the shared renderer
 * (premultiplied alpha) and the pool map. SetData obtains a pooled actor and adopts its skeleton
 * and state, and Dispose returns that actor to its pool. act and draw do nothing until SetData has
 * run. The static helpers list animation, bone and skin names, returning an empty list for null
 * data.
 */
package Extend.Spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.utils.SkeletonActor;
import com.esotericsoftware.spine.utils.SkeletonActorPool;

public class Spine extends SkeletonActor {
    public float delX, delY;
    private static SkeletonRenderer renderer;
    private static ObjectMap<SkeletonData, SkeletonActorPool> poolMap;
    /**
     * The pooled instance whose skeleton and state this actor uses; null means there is nothing to
     * update or draw.
     */
    protected SkeletonActor skeletonActor;

    public static Array<String> GetAnimations(SkeletonData data) {
        if (data == null) return Array.with();
        Array<String> anims = new Array<>();
        for (Animation child : data.getAnimations()) {
            anims.add(child.getName());
        }
        return anims;
    }

    public static Array<String> GetBones(SkeletonData data) {
        if (data == null) return Array.with();
        Array<String> boneData = new Array<>();
        for (BoneData item : data.getBones()) {
            boneData.add(item.getName());
        }
        // Only bone names are sorted; animation and skin names keep the order they have in the
        // data.
        boneData.sort();
        return boneData;
    }

    public static Array<String> GetSkins(SkeletonData data) {
        if (data == null) return Array.with();
        Array<String> skins = new Array<>();
        for (Skin skin : data.getSkins()) {
            skins.add(skin.getName());
        }
        return skins;
    }

    private static SkeletonActor Obtain(SkeletonData data) {
        // The first request for a given SkeletonData creates its pool with a fresh
        // AnimationStateData; later requests reuse that pool.
        SkeletonActorPool pool = poolMap.get(data);
        if (pool == null) {
            AnimationStateData stateData = new AnimationStateData(data);
            pool = new SkeletonActorPool(renderer, data, stateData) {
                @Override
                protected SkeletonActor newObject() {
                    return new SkeletonActor();
                }
            };
            poolMap.put(data, pool);
        }
        return pool.obtain();
    }

    public AnimationState.TrackEntry SetAnimation(String animation, Runnable complete) {
        // The track does not loop, so its completion listener marks the end of a single play.
        // Setting the listener replaces any listener the entry already had.
        AnimationState.TrackEntry track = SetAnimation(animation, false);
        track.setListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                complete.run();
            }
        });
        return track;
    }

    public void SetData(SkeletonData data) {
        skeletonActor = Obtain(data);
        setSkeleton(skeletonActor.getSkeleton());
        setAnimationState(skeletonActor.getAnimationState());
        setRenderer(renderer);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (skeletonActor == null) return;
        Vector2 offset;
        // The local offset (delX, delY) is mapped into parent space and the actor position is
        // subtracted, leaving the offset rotated and scaled with the actor. For example, with the
        // origin at (0, 0), rotation 90 and scale 1, an offset of (10, 0) becomes (0, 10).
        offset = localToParentCoordinates(new Vector2(delX, delY)).sub(getX(), getY());
        getSkeleton().getRootBone().setRotation(getRotation());
        getSkeleton().setScale(getScaleX(), getScaleY());
        getSkeleton().setColor(getColor());
        //Khôi phục trạng thái BLEND ko vẽ theo skeletonActor
        int src = batch.getBlendSrcFunc();
        int dst = batch.getBlendDstFunc();
        int srcAlpha = batch.getBlendSrcFuncAlpha();
        int dstAlpha = batch.getBlendDstFuncAlpha();
        Color color = getSkeleton().getColor();
        float oldAlpha = color.a;
        // Alpha is multiplied only for this draw and is restored after rendering, so the stored
        // colour is not faded again on every frame.
        getSkeleton().getColor().a *= parentAlpha;
        getSkeleton().setPosition(getX() + offset.x, getY() + offset.y);
        // World transforms are recomputed after positioning, so bone world values (which IBone
        // reads) reflect this frame.
        getSkeleton().updateWorldTransform();
        renderer.draw(batch, getSkeleton());
        if (getResetBlendFunction())
            batch.setBlendFunctionSeparate(src, dst, srcAlpha, dstAlpha);
        color.a = oldAlpha;
    }

    public AnimationState.TrackEntry SetAnimation(String animation, String loopAnim) {
        // Plays animation once, then switches to loopAnim on a loop when it completes.
        return SetAnimation(animation, () -> SetAnimation(loopAnim, true));
    }

    public AnimationState.TrackEntry SetAnimation(String animation, boolean loop) {
        return getAnimationState().setAnimation(0, animation, loop);
    }

    private static void Free(SkeletonActor actor) {
        // The pool is looked up by the skeleton's data, which is the same key Obtain used.
        poolMap.get(actor.getSkeleton().getData()).free(actor);
    }

    public static void SpineInit() {
        poolMap = new ObjectMap<>();
        renderer = new SkeletonRenderer();
        renderer.setPremultipliedAlpha(true);
    }

    public void Dispose() {
        if (skeletonActor != null) Free(skeletonActor);
        // Cleared after freeing, so a second Dispose does nothing and act and draw stop until
        // SetData is called again.
        skeletonActor = null;
    }

    public Array<String> GetAnimationNames() {
        return GetAnimations(getSkeleton().getData());
    }

    public Array<String> GetBoneNames() {
        return GetBones(getSkeleton().getData());
    }

    public Array<String> GetSkinNames() {
        return GetSkins(getSkeleton().getData());
    }

    @Override
    public void act(float delta) {
        if (skeletonActor == null) return;
        super.act(delta);
        getSkeleton().update(delta);
    }

    public boolean IsCurrentAnimation(String animation) {
        AnimationState.TrackEntry entry = getAnimationState().getCurrent(0);
        // Only track 0 is checked, and the comparison relies on the entry's string form matching
        // the animation name.
        return entry != null && entry.toString().equals(animation);
    }

    public void SetSkin(String skin) {
        getSkeleton().setSkin(skin);
        // The slots are reset to the setup pose so that attachments from the new skin show, and
        // the actor's scale is applied to the skeleton again.
        getSkeleton().setSlotsToSetupPose();
        getSkeleton().setScale(getScaleX(), getScaleY());
    }
}
