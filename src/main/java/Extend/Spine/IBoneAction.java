/*
 * An action that, when run, links a bone of the acting Spine actor to a target actor by adding a
 * component to the acting actor under the action's name. IRun resolves the spine, target and bone
 * once, and the component captures them. Each Update then copies the bone's position, scale and
 * rotation onto the target, or moves the bone to the target's stage position. Unlike IBone, it has
 * no alignment and no scale or rotate switches.
 */
package Extend.Spine;

import JalneTor.IObject.IAction.IAction;
import JalneTor.IObject.IComponent.IComponent;

import app.core.JsonFacade;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import com.esotericsoftware.spine.Bone;

public class IBoneAction extends IAction {
    public String bone = "";
    public String targetActor = "";
    public Type type = Type.BoneToActor;

    public enum Type {
        BoneToActor, ActorToBone
    }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    public void IRun() {
        Spine spine = (Spine) acIActor.GetActor();
        Actor target = acIActor.IParentFind(targetActor).GetActor();
        // These references are captured by the component below, so changing bone or targetActor
        // later does not affect a component already added. type, however, is read from this action
        // on every frame.
        Bone bone = spine.getSkeleton().findBone(this.bone);
        acIActor.iComponents.Add(name, new IComponent() {
            @Override
            public JsonValue ToJson() {
                return JsonFacade.toJsonNull(this);
            }

            @Override
            public void Update(float delta) {
                if (type == Type.BoneToActor) BoneToActor(bone, target);
                else ActorToBone(bone, target);
            }
        });
    }

    private void BoneToActor(Bone bone, Actor target) {
        Vector2 pos = new Vector2(bone.getWorldX(), bone.getWorldY());
        target.getParent().stageToLocalCoordinates(pos);
        // Without an alignment argument, the target's own position point goes to the bone, not its
        // centre.
        target.setPosition(pos.x, pos.y);
        target.setScale(bone.getWorldScaleX(), bone.getWorldScaleY());
        target.setRotation(bone.getWorldRotationX());
    }

    private void ActorToBone(Bone bone, Actor target) {
        // Reuses IBone's conversion: bone positions are parent-relative, so the stage point must
        // be brought into the bone's parent space.
        Vector2 pos = IBone.WorldToParent(bone, target.localToStageCoordinates(new Vector2()));
        bone.setPosition(pos.x, pos.y);
    }

    /**
     * Sorted bone names of the actor this action belongs to, used as choices for the bone field.
     */
    public Array<String> boneData() {
        return ((Spine) GetIActor().GetActor()).GetBoneNames();
    }
}
