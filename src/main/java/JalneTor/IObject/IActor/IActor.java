/*
 * An actor of the scene engine: data (params, components, named actions, position and size) read
 * from JSON, wrapped around a scene2d actor that Refresh builds. Its scene2d actor routes act, draw
 * and remove through the components, which can take them over. Actors find each other by name, by
 * path ("root:board:group") and upward through their parents.
 */
package JalneTor.IObject.IActor;

import JalneTor.IObject.IAction.IMulAction;
import JalneTor.IObject.IComponent.IComponents;
import JalneTor.IObject.IObject;
import JalneTor.IObject.IParam;
import JalneTor.IObject.IPos;
import JalneTor.IObject.ISize;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

import app.core.Callbacks;
import app.core.JsonFacade;

public class IActor extends IObject implements IFind {
    public static boolean editor_mode;

    public IParam iParam = new IParam();
    public IComponents iComponents = new IComponents();
    public IMulAction<Action> iAction = new IMulAction<>();
    public IPos iPos = new IPos("parent");
    public ISize iSize = new ISize();

    protected transient Actor actor;
    protected transient IGroup iParent;
    protected transient IActor iRoot;
    /** Set on copies that IGroup.Obtain hands out; removing the actor gives it back. */
    protected transient Pool<IActor> pool;
    private final transient ObjectMap<String, Action> running = new ObjectMap<>();
    /** How many times the actor has acted. */
    private transient int acts;

    /** The scene2d actors made for IActors: Init stores their own act and draw in the params. */
    public interface GBase {
        void Init();
    }

    public IActor() {
        iActor = this;
    }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    // ---------------------------------------------------------------------------------------------
    // Lifecycle

    /** Builds the scene2d actor if needed and applies params, content, size, position, components and children. */
    public void Refresh() {
        iParam.Refresh();
        if (actor == null) {
            actor = NewActor();
            actor.setUserObject(this);
        }
        Connect();
        if (actor instanceof GBase) ((GBase) actor).Init();
        RefreshContent();
        if (!iSize.width.isEmpty()) actor.setWidth(iParam.XGetNumber(iSize.width).floatValue());
        if (!iSize.height.isEmpty()) actor.setHeight(iParam.XGetNumber(iSize.height).floatValue());
        iPos.Refresh();
        iComponents.Refresh();
        RefreshChildren();
        if (IsRoot()) GroupRefreshed();
    }

    public void Connect() {
        iParam.SetIActor(this);
        iComponents.SetIActor(this);
        iAction.SetIActor(this);
        iPos.SetIActor(this);
    }

    public void RefreshContent() {
    }

    protected void RefreshChildren() {
    }

    /** Tells the components that the whole tree is refreshed, so they can look up other actors. */
    protected void GroupRefreshed() {
        iComponents.IGroupRefresh();
    }

    protected Actor NewActor() {
        return new GActor();
    }

    @Override
    public void Dispose() {
        pool = null;
        if (actor != null) Dispose(actor);
        actor = null;
        iComponents.Dispose();
        iParam.Dispose();
    }

    protected void Dispose(Actor actor) {
        actor.remove();
        actor.clearActions();
    }

    protected void OnUpdate(float delta) {
        acts++;
        iComponents.Update(delta);
    }

    protected void OnDraw(Batch batch, float parentAlpha) {
        iComponents.Draw(batch, parentAlpha);
    }

    protected void OnRemove() {
        iComponents.Remove();
        if (pool != null && actor.hasParent()) pool.free(this);
    }

    protected void OnDrawDebug(ShapeRenderer shapes, Runnable superDrawDebug) {
        iComponents.DrawDebug(shapes);
        superDrawDebug.run();
    }

    /** The default scene2d actor: it acts, draws and removes through the components. */
    public class GActor extends Actor implements GBase {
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

    // ---------------------------------------------------------------------------------------------
    // Tree and lookup

    @SuppressWarnings("unchecked")
    public static <T extends IActor> T GetIActor(Actor actor) {
        return (T) actor.getUserObject();
    }

    /** Compares the number params key of a and b, ascending. */
    public static int Comparator(IActor a, IActor b, String key) {
        return Float.compare(((Number) a.iParam.Get(key)).floatValue(), ((Number) b.iParam.Get(key)).floatValue());
    }

    public static int Comparator(Actor a, Actor b, String key) {
        return Comparator(GetIActor(a), GetIActor(b), key);
    }

    @SuppressWarnings("unchecked")
    public <T extends Actor> T GetActor() {
        return (T) actor;
    }

    public Group GetGroup() {
        return (Group) actor;
    }

    @Override
    public IGroup IGroup() {
        return (IGroup) this;
    }

    public IGroup GetIParent() {
        return iParent;
    }

    /** The root of the tree; an actor that no group refreshed is its own root. */
    @SuppressWarnings("unchecked")
    public <T extends IActor> T GetIRoot() {
        return (T) (iRoot == null ? this : iRoot);
    }

    /** Sets the root of this actor's tree; null makes this actor the root. */
    public void SetIRoot(IGroup root) {
        iRoot = root;
    }

    public boolean IsRoot() {
        return GetIRoot() == this;
    }

    /**
     * Finds an actor from this one: "" is this actor, "parent" its parent, "root" the root, and a
     * name is searched from this actor upward: each ancestor, then its subtree. Further names after
     * ':' ("root:board:group") are looked up below the one found.
     */
    @SuppressWarnings("unchecked")
    public <T extends IActor> T IParentFind(String name) {
        if (name.isEmpty()) return (T) this;
        if (name.equals("parent")) return (T) GetIParent();
        String[] path = name.split(":");
        IActor found = null;
        if (path[0].equals("root")) found = GetIRoot();
        for (IActor up = this; found == null && up != null; up = up.GetIParent()) {
            if (up.name.equals(path[0])) found = up;
            else if (up instanceof IGroup) found = ((IGroup) up).FindIActor(path[0]);
        }
        for (int i = 1; i < path.length && found != null; i++) found = found.IGroup().FindIActor(path[i]);
        return (T) found;
    }

    public <T extends IActor> T FindOut(String name) {
        return IParentFind(name);
    }

    public <T extends IActor> T IRootFind(String name) {
        return GetIRoot().FindIActor(name);
    }

    // ---------------------------------------------------------------------------------------------
    // Named actions

    /*
     * Run(name) runs the named action at once (IAction.Run: timed steps jump to their end, events
     * run their children now or add them, as their runType says). Do(name) adds its action to the
     * scene2d actor, where it plays over time; it is kept under the name, replacing one of that
     * name still running, so RemoveAction(name) stops it (Do(name, action) does this with a given
     * action). RunAction and DoAction are Run and Do for names the actor may lack (screen hooks such
     * as preShow, result branches such as name_true): without such an action they do nothing.
     */
    public void Run(String name) {
        iAction.Get(name).Run();
    }

    public void Do(String name) {
        Do(name, iAction.Get(name).Get());
    }

    public void Do(String name, Action action) {
        RemoveAction(name);
        running.put(name, action);
        actor.addAction(action);
    }

    public void RunAction(String name) {
        if (iAction.Get(name) != null) Run(name);
    }

    public void DoAction(String name) {
        if (iAction.Get(name) != null) Do(name);
    }

    public void RemoveAction(String name) {
        Action action = running.remove(name);
        if (action != null && actor.getActions().contains(action, true)) actor.removeAction(action);
    }

    /** Adds this actor to list if it has an action of that name (groups add their children too). */
    public void PushAction(String name, Array<IActor> list) {
        if (iAction.Get(name) != null) list.add(this);
    }

    /**
     * Runs r after delay seconds, as an action of this actor (clearActions cancels it). Added while the
     * actor acts, the delay starts at its next act, so a run that runs itself again waits a frame.
     */
    public void Run(Runnable r, float delay) {
        int added = acts;
        DelayAction wait = new DelayAction(delay) {
            @Override
            protected boolean delegate(float delta) {
                return added != acts && super.delegate(delta);
            }
        };
        wait.setAction(Actions.run(r));
        actor.addAction(wait);
    }

    public void Click(Runnable r) {
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                r.run();
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Position and coordinates; every result is a new vector.

    public Vector2 GetPosition() {
        return GetPosition(iPos.GetAlign());
    }

    public void SetPosition(Vector2 position) {
        SetPosition(position, iPos.GetAlign());
    }

    public Vector2 GetPosition(int align) {
        return new Vector2(actor.getX(align), actor.getY(align));
    }

    public void SetPosition(Vector2 position, int align) {
        actor.setPosition(position.x, position.y, align);
    }

    public Vector2 GetLocalPosition(int align) {
        float x = (align & Align.right) != 0 ? actor.getWidth() : (align & Align.left) != 0 ? 0 : actor.getWidth() / 2;
        float y = (align & Align.top) != 0 ? actor.getHeight() : (align & Align.bottom) != 0 ? 0 : actor.getHeight() / 2;
        return new Vector2(x, y);
    }

    public Vector2 GetStagePosition(int align) {
        return actor.localToStageCoordinates(GetLocalPosition(align));
    }

    public Vector2 GetLocalToActor(Actor target, int align) {
        return actor.localToActorCoordinates(target, GetLocalPosition(align));
    }

    public Vector2 GetLocalToActor(Actor target, Vector2 local) {
        return actor.localToActorCoordinates(target, new Vector2(local));
    }

    public Vector2 GetOrigin() {
        return new Vector2(actor.getOriginX(), actor.getOriginY());
    }

    public void SetColor(Color color) {
        actor.setColor(color);
    }
}
