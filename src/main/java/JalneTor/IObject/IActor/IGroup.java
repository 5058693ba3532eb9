/*
 * A group actor: its child IActors (iMap) are refreshed with it and their scene2d actors added to
 * its own. Children can be copied from a prototype child through pools (NewPool, Obtain).
 */
package JalneTor.IObject.IActor;

import JalneTor.IObject.IMap;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

import app.core.Callbacks;
import app.core.JsonFacade;

public class IGroup extends IActor {
    /**
     * Order matters: children are refreshed, added to the scene2d group and searched in list
     * order.
     */
    public IMap<IActor> iMap = new IMap<>();
    /**
     * Keyed by child name and filled lazily by GetPool; transient, so pools are never serialized
     * with the group.
     */
    private final transient ObjectMap<String, Pool<IActor>> pools = new ObjectMap<>();

    /** The act step of a group actor: its own actions, then its children when IsActChildren. */
    public interface BaseGroup {
        boolean IsActChildren();

        default void ActGroup(float delta) {
            GroupActions.ActGroup(this, delta);
        }

        default void ActAction(float delta) {
            GroupActions.ActActions(this, delta);
        }

        default void ActChildren(float delta) {
            GroupActions.ActChildren(this, delta);
        }

        default Group ThisGroup() {
            return GroupActions.AsActor(this);
        }
    }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    public void Connect() {
        super.Connect();
        // Fetched once and shared, so every direct child gets the same root; deeper descendants
        // are linked only if their own Connect does it.
        IActor root = GetIRoot();
        for (IActor child : iMap.list) {
            child.iParent = this;
            child.iRoot = root;
        }
    }

    @Override
    protected void RefreshChildren() {
        // Each child is refreshed before its actor is added. scene2d's addActor first removes an
        // actor from any parent, so a repeated refresh re-appends children instead of duplicating
        // them.
        ForIChild(child -> {
            child.Refresh();
            GetGroup().addActor(child.GetActor());
        });
    }

    @Override
    protected void GroupRefreshed() {
        // Children are told before this group, so by the time the group reacts, all of them have
        // finished theirs.
        ForIChild(IActor::GroupRefreshed);
        super.GroupRefreshed();
    }

    @Override
    protected Actor NewActor() {
        return new GGroup();
    }

    @Override
    public void Dispose() {
        // Children are disposed before the group's own resources.
        ForIChild(IActor::Dispose);
        super.Dispose();
    }

    @Override
    public <T extends IActor> T FindIActor(String name) {
        // A direct child with the name wins before any deeper search. With children "a" (a group
        // holding "b") and "b", the direct "b" is returned. Otherwise each child group is searched
        // depth-first in list order, and the result is null when nothing matches.
        IActor found = iMap.Find(name);
        for (int i = 0; found == null && i < iMap.list.size; i++) {
            IActor child = iMap.list.get(i);
            if (child instanceof IGroup) found = ((IGroup) child).FindIActor(name);
        }
        return (T) found;
    }

    @Override
    public void PushAction(String name, Array<IActor> list) {
        super.PushAction(name, list);
        // Only direct children are called here; a child that is an IGroup repeats this for its own
        // children.
        ForIChild(child -> child.PushAction(name, list));
    }

    @SuppressWarnings("unchecked")
    public <T extends IActor> void ForIChild(Callbacks.Callback<T> callback) {
        // The cast is unchecked, so a callback typed to a subclass throws ClassCastException on
        // the first child of another class.
        iMap.For(child -> callback.call((T) child));
    }

    public void ForActor(Callbacks.Callback<Actor> callback) {
        // These are scene2d children, which include pooled copies from Obtain that are not in
        // iMap. After one Obtain, GetChildrenSize exceeds GetSize by one.
        for (Actor child : GetGroup().getChildren()) callback.call(child);
    }

    public int GetChildrenSize() {
        return GetGroup().getChildren().size;
    }

    public int GetSize() {
        return iMap.Size();
    }

    public int GetIndex(IActor child) {
        return iMap.list.indexOf(child, true);
    }

    public GGroup GetGGroup() {
        return GetActor();
    }

    // ---------------------------------------------------------------------------------------------
    // Pools of copies of a child

    /** Fills the pool of child name with size copies. */
    public void NewPool(String name, int size) {
        // Creating the copies up front means later Obtain calls take a ready copy instead of
        // cloning the prototype.
        GetPool(name).fill(size);
    }

    /** A copy of child name from its pool, refreshed and shown in this group; removing it frees it. */
    @SuppressWarnings("unchecked")
    public <T extends IActor> T Obtain(String name) {
        IActor copy = GetPool(name).obtain();
        // The links are set before Refresh so the refresh can resolve parent and root. The copy is
        // never put in iMap, so FindIActor and GetSize do not see it.
        copy.iParent = this;
        copy.iRoot = GetIRoot();
        copy.Refresh();
        GetGroup().addActor(copy.GetActor());
        copy.GroupRefreshed();
        return (T) copy;
    }

    private Pool<IActor> GetPool(String name) {
        if (!pools.containsKey(name)) {
            // The prototype must already be a direct child when the pool is first requested. It is
            // captured once, so replacing the child later does not change what the pool clones.
            IActor prototype = iMap.Find(name);
            pools.put(name, new Pool<IActor>() {
                @Override
                protected IActor newObject() {
                    IActor copy = prototype.Clone();
                    // The copy keeps a reference to its pool, which is how removal can return it
                    // there.
                    copy.pool = this;
                    return copy;
                }
            });
        }
        return pools.get(name);
    }

    /** The scene2d group of an IGroup; its children act unless the group's param "pause" is true. */
    public class GGroup extends Group implements GBase, BaseGroup {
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
            // Acting goes through ActGroup, so the group's actions run and its children act only
            // while IsActChildren holds.
            iParam.SetRun1("super_act", (Float delta) -> ActGroup(delta));
            iParam.XPut("super_draw", (Callbacks.BiCallback<Batch, Float>) (batch, parentAlpha) -> super.draw(batch, parentAlpha));
            iParam.XPut("children_draw", (Callbacks.BiCallback<Batch, Float>) this::drawChildren);
        }

        @Override
        public boolean IsActChildren() {
            return !iParam.Get("pause", false);
        }

        public void SetTransformOff() {
            setTransform(false);
        }

        public void SetTransformOn() {
            setTransform(true);
        }
    }
}
