/*
 * One Box2D world for the bodies under a root actor (one per IBox2DComp). Physics coordinates are
 * the root's local coordinates divided by PPM. Act makes the bodies that asked for one, steps the
 * world, runs the changes that had to wait for the step, puts the actors where their bodies are and
 * tells the listeners. A contact goes to both bodies' listeners, each with the other body first.
 */
package Extend.Box2D;


import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;

public class GBox2D {
    /** Stage units per physics unit. */
    static final float PPM = 100;
    /** The world made last. */
    public static GBox2D instance;

    public boolean active = true;
    transient World world;
    transient Actor root;
    /** Bodies in the world, and IBodies waiting for theirs. */
    final Array<IBody> bodies = new Array<>(), news = new Array<>();
    private final Array<Runnable> later = new Array<>();
    private final ObjectSet<Joint> joints = new ObjectSet<>();
    private final Array<String> categories = new Array<>();
    private Box2DDebugRenderer debug;

    public void NewWorld(Vector2 gravity, Actor root) {
        Dispose();
        Box2D.init();
        world = new World(gravity, true);
        world.setContactListener(new ContactListener() {
            @Override
            public void beginContact(Contact contact) {
                IBody a = GetIBody(contact.getFixtureA().getBody()), b = GetIBody(contact.getFixtureB().getBody());
                a.Event(l -> l.OnBeginContact(b, contact.getFixtureB(), contact));
                b.Event(l -> l.OnBeginContact(a, contact.getFixtureA(), contact));
            }

            @Override
            public void endContact(Contact contact) {
                IBody a = GetIBody(contact.getFixtureA().getBody()), b = GetIBody(contact.getFixtureB().getBody());
                a.Event(l -> l.OnEndContact(b, contact.getFixtureB(), contact));
                b.Event(l -> l.OnEndContact(a, contact.getFixtureA(), contact));
            }

            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {
            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {
                IBody a = GetIBody(contact.getFixtureA().getBody()), b = GetIBody(contact.getFixtureB().getBody());
                a.Event(l -> l.OnPostSolve(b, contact.getFixtureB(), contact, impulse));
                b.Event(l -> l.OnPostSolve(a, contact.getFixtureA(), contact, impulse));
            }
        });
        this.root = root;
        instance = this;
    }

    /** Category names, comma-separated: the n-th name is category bit n. */
    public void SetCategory(String names) {
        categories.clear();
        categories.addAll(names.split(","));
    }

    /** The bit of a category name; an unknown name gets Box2D's default category 1. */
    int Category(String name) {
        int index = categories.indexOf(name, false);
        return index < 0 ? 1 : 1 << index;
    }

    public void Act(float delta) {
        if (!active || world == null) return;
        MakeBodies();
        for (IBody iBody : bodies) iBody.UpdateBody();
        world.step(delta, 8, 3);
        while (later.size > 0) later.removeIndex(0).run();
        for (IBody iBody : new Array<>(bodies)) {
            if (iBody.body == null) continue;
            iBody.UpdateGame(delta);
            iBody.Event(l -> l.OnUpdate(delta));
        }
    }

    /** Makes the waiting bodies; all are made before any OnCreate, so a listener finds the other bodies made. */
    void MakeBodies() {
        if (world == null || world.isLocked()) return;
        Array<IBody> made = new Array<>(news);
        news.clear();
        for (IBody iBody : made) iBody.Create(world);
        bodies.addAll(made);
        for (IBody iBody : made) iBody.Event(l -> l.OnCreate(iBody.body));
    }

    /** Runs a change of the world now, or after the step when the world is stepping. */
    void Run(Runnable change) {
        if (world.isLocked()) later.add(change);
        else change.run();
    }

    public Joint CreateJoint(JointDef def) {
        Joint joint = world.createJoint(def);
        joints.add(joint);
        return joint;
    }

    public void Destroy(Joint joint) {
        World w = world;
        if (joint != null && joints.remove(joint)) Run(() -> w.destroyJoint(joint));
    }

    /** Takes the body of iBody out of the world; its joints go with it. */
    void Destroy(IBody iBody, Body body) {
        bodies.removeValue(iBody, true);
        World w = world;
        if (w == null) return;
        for (JointEdge edge : body.getJointList()) joints.remove(edge.joint);
        Run(() -> w.destroyBody(body));
    }

    public void DrawDebug() {
        if (world == null || root.getStage() == null) return;
        if (debug == null) debug = new Box2DDebugRenderer();
        Vector2 origin = root.localToStageCoordinates(new Vector2());
        debug.render(world, root.getStage().getCamera().combined.cpy().translate(origin.x, origin.y, 0).scale(PPM, PPM, 1));
    }

    public void Dispose() {
        if (world == null) return;
        World w = world;
        world = null;
        joints.clear();
        for (IBody iBody : new Array<>(bodies)) iBody.Destroy();
        news.clear();
        later.clear();
        w.dispose();
        if (debug != null) debug.dispose();
        debug = null;
        if (instance == this) instance = null;
    }

    /** Stage coordinates to physics coordinates of the world made last. */
    public static Vector2 GameToPhysics(Vector2 stage) {
        return instance.root.stageToLocalCoordinates(new Vector2(stage)).scl(1 / PPM);
    }

    /** Physics coordinates of the world made last to stage coordinates. */
    static Vector2 PhysicsToGame(Vector2 physics) {
        return instance.root.localToStageCoordinates(new Vector2(physics).scl(PPM));
    }

    public static IBody GetIBody(Body body) {
        return (IBody) body.getUserData();
    }
}
