/*
 * Keeps a Spine bone and another actor in step every frame. Refresh finds the spine actor and the
 * target actor by name through the owning actor's parent lookup, then finds the bone in that
 * skeleton, and caches all three with the parsed alignment. Update then either places the target
 * on the bone's world position, scale and rotation, or moves the bone to the target's stage
 * position. Update does nothing until Refresh has found a bone, and an editor change calls Refresh
 * so the cached references follow the names.
 */
package Extend.Spine;

import JalneTor.IObject.IComponent.IComponent;

import app.core.Callbacks;
import app.core.DataStoreUtil;
import app.core.JsonFacade;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;

public class IBone extends IComponent {

    public String spineActor = "";
    public String boneName = "";
    public String targetActor = "";
    public String align = "";
    public boolean scale = true;
    public boolean rotate = true;
    public BoneType boneType = BoneType.BoneToActor;
    /**
     * Alignment flags parsed from align in Refresh and passed to setPosition, so the chosen point
     * of the target sits on the bone.
     */
    private transient int alignData;
    private transient Spine spine;
    private transient Actor target;
    private transient Bone bone;

    public enum BoneType {
        BoneToActor, ActorToBone
    }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    protected void Editor_OnChangeValue() {
        Refresh();
    }

    @Override
    public void Refresh() {
        alignData = DataStoreUtil.alignmentOf(align);
        Callbacks.runSafely(() -> {
            spine = (Spine) GetIActor().IParentFind(spineActor).GetActor();
            target = GetIActor().IParentFind(targetActor).GetActor();
            // The bone is looked up last because it needs the skeleton of the spine resolved just
            // above.
            bone = spine.getSkeleton().findBone(boneName);
        });
    }

    @Override
    public void Update(float delta) {
        if (bone == null) return;
        if (boneType == BoneType.BoneToActor) {
            // bone position converted into the target's parent space
            Vector2 pos = new Vector2(bone.getWorldX(), bone.getWorldY());
            // The bone's world coordinates are used as stage coordinates and turned into the
            // target parent's local space, which is the space setPosition works in.
            target.getParent().stageToLocalCoordinates(pos);
            target.setPosition(pos.x, pos.y, alignData);
            if (scale) {
                target.setScale(bone.getWorldScaleX(), bone.getWorldScaleY());
            }
            if (rotate) {
                target.setRotation(bone.getWorldRotationX());
            }
        } else {
            // target's stage position converted through the bone's parent and applied to the bone
            Vector2 pos = target.localToStageCoordinates(new Vector2());
            // Bone.setPosition is relative to the bone's parent, so the stage point is first
            // converted into that parent's space.
            pos = WorldToParent(bone, pos);
            bone.setPosition(pos.x, pos.y);
        }
    }

    /** The world point in the bone's parent space; the root bone's parent space is the skeleton's. */
    static Vector2 WorldToParent(Bone bone, Vector2 world) {
        // A child bone converts through its parent. For the root bone, world = skeleton position +
        // local × skeleton scale, so this undoes it. For example, with the skeleton at (100, 50)
        // and scale 2, the world point (120, 70) gives (10, 10). The root case modifies and
        // returns the passed vector.
        if (bone.getParent() != null) return bone.getParent().worldToLocal(world);
        Skeleton skeleton = bone.getSkeleton();
        return world.sub(skeleton.getX(), skeleton.getY()).scl(1 / skeleton.getScaleX(), 1 / skeleton.getScaleY());
    }

    public Array<String> boneNameData() {
        // Before Refresh has found a spine, the editor gets an empty list.
        if (spine == null) return Array.with();
        else return spine.GetBoneNames();
    }

    public String note() {
        return "BoneToActor -> Actor sẽ follow theo Bone";
    }
}
