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
        Vector2 pos = new Vector2(bone.j(), bone.k());
        target.getParent().stageToLocalCoordinates(pos);
        target.setPosition(pos.n, pos.o);
        target.setScale(bone.h(), bone.i());
        target.setRotation(bone.g());
    }

    private void ActorToBone(Bone bone, Actor target) {

    }

    public Array<String> boneData() {
        return ((Spine) GetIActor().GetActor()).GetBoneNames();
    }
}
