/*
 * The component named "body": a Box2D body for its actor, in the world of the nearest IBox2DComp
 * above it. Refresh asks the world for the body, which makes it before the actor first acts (or at
 * the world's next Act) from the actor's place and rotation (the actor's origin is the body's origin)
 * and from the actor's "shape" component (a circle, or a polygon cut into triangles; without one,
 * the actor's rectangle as one box).
 * Static and kinematic bodies follow their actors, dynamic ones when code moves their actors; after
 * each step every actor takes its body's place. Listeners added with AddEvent hear of creation,
 * contacts, steps and disposal.
 */
package Extend.Box2D;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IComponent.IComponent;
import JalneTor.IObject.IComponent.IShape.ICircle;
import JalneTor.IObject.IComponent.IShape.IPolygon;


import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

import app.core.Callbacks;
import app.core.CollectionUtil;
import app.core.JsonFacade;

public class IBody extends IComponent {
    public BodyDef.BodyType type = BodyDef.BodyType.DynamicBody;
    public float density = 1, friction = 0.2f, restitution, linearDamping;
    public boolean isSensor, fixedRotation, bullet;
    /** A name from the world's category list; mark is the mask of categories it collides with. */
    public String category = "";
    public int mark = -1;

    public transient Body body;
    private transient GBox2D gBox2D;
    private transient boolean activeBody = true;
    /** Where UpdateGame last put the actor (physics coordinates) and its angle. */
    private final transient Vector2 placed = new Vector2();
    private transient float placedAngle = Float.NaN;
    private final transient Filter filter = new Filter();
    private final transient Array<IBodyListener> events = new Array<>();
    private final transient ObjectMap<String, IBodyListener> namedEvents = new ObjectMap<>();

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    /** Adds a listener under a name, in place of one added before under that name. */
    public void AddEvent(String name, IBodyListener listener) {
        IBodyListener old = namedEvents.put(name, listener);
        if (old != null) events.removeValue(old, true);
        events.add(listener);
    }

    public void AddEvent(IBodyListener listener) {
        events.add(listener);
    }

    void Event(Callbacks.Callback<IBodyListener> call) {
        for (int i = 0; i < events.size; i++) call.call(events.get(i));
    }

    public GBox2D GetGBox2D() {
        return gBox2D;
    }

    @Override
    public void Refresh() {
        Destroy();
        gBox2D = GBox2D.instance;
        for (IActor up = GetIActor(); up != null; up = up.GetIParent()) {
            IBox2DComp comp = up.iComponents.Find(IBox2DComp.class);
            if (comp != null) {
                gBox2D = comp.box2D;
                break;
            }
        }
        filter.categoryBits = (short) gBox2D.Category(category);
        filter.maskBits = (short) mark;
        gBox2D.news.add(this);
        // Made before its actor first acts, so that the actor's own updates find the body.
        GetActor().addAction(Actions.run(gBox2D::MakeBodies));
    }

    void Create(World world) {
        BodyDef def = new BodyDef();
        def.type = type;
        def.position.set(ToPhysics(GetActor().getOriginX(), GetActor().getOriginY()));
        def.angle = GetActor().getRotation() * MathUtils.degRad;
        def.linearDamping = linearDamping;
        def.fixedRotation = fixedRotation;
        def.bullet = bullet;
        def.active = activeBody;
        body = world.createBody(def);
        body.setUserData(this);
        IComponent shape = GetIActor().iComponents.Has("shape") ? GetIActor().iComponents.Get("shape") : null;
        if (shape instanceof ICircle) {
            Circle circle = ((ICircle) shape).GetShape(gBox2D.root);
            CircleShape circleShape = new CircleShape();
            circleShape.setPosition(ToLocal(circle.x / GBox2D.PPM, circle.y / GBox2D.PPM));
            circleShape.setRadius(circle.radius / GBox2D.PPM);
            AddFixture(circleShape);
            return;
        }
        if (shape instanceof IPolygon) {
            CollectionUtil.forEachTriangle(((IPolygon) shape).GetPoints(gBox2D.root), v -> {
                Vector2[] corners = new Vector2[3];
                for (int k = 0; k < 3; k++) corners[k] = ToLocal(v[k].x / GBox2D.PPM, v[k].y / GBox2D.PPM);
                PolygonShape polygon = new PolygonShape();
                polygon.set(corners);
                AddFixture(polygon);
            });
            return;
        }
        Actor actor = GetActor();
        Vector2 a = ToPhysics(0, 0), b = ToPhysics(actor.getWidth(), 0), c = ToPhysics(actor.getWidth(), actor.getHeight()), d = ToPhysics(0, actor.getHeight());
        // One fixture, so that a touch begins one contact.
        PolygonShape box = new PolygonShape();
        box.set(new Vector2[]{ToLocal(a.x, a.y), ToLocal(b.x, b.y), ToLocal(c.x, c.y), ToLocal(d.x, d.y)});
        AddFixture(box);
    }

    private void AddFixture(Shape shape) {
        FixtureDef def = new FixtureDef();
        def.shape = shape;
        def.density = density;
        def.friction = friction;
        def.restitution = restitution;
        def.isSensor = isSensor;
        def.filter.set(filter);
        body.createFixture(def);
        shape.dispose();
    }

    /** A point of the actor in physics coordinates. */
    private Vector2 ToPhysics(float x, float y) {
        return GetActor().localToActorCoordinates(gBox2D.root, new Vector2(x, y)).scl(1 / GBox2D.PPM);
    }

    /** A point in physics coordinates to the body's own coordinates. */
    private Vector2 ToLocal(float x, float y) {
        return new Vector2(x, y).sub(body.getPosition()).rotateRad(-body.getAngle());
    }

    /** Moves the body to its actor when the actor has moved; a dynamic body only when code moved it after the last step. */
    void UpdateBody() {
        if (!body.isActive()) return;
        Vector2 origin = ToPhysics(GetActor().getOriginX(), GetActor().getOriginY());
        float angle = GetActor().getRotation() * MathUtils.degRad;
        if (type == BodyDef.BodyType.DynamicBody && origin.epsilonEquals(placed) && angle == placedAngle) return;
        if (origin.epsilonEquals(body.getPosition()) && MathUtils.isEqual(angle, body.getAngle())) return;
        body.setTransform(origin, angle);
        // Awake, so that its contacts are found even when it has not moved by itself.
        body.setAwake(true);
    }

    /** Puts the actor where its body is. */
    public void UpdateGame(float delta) {
        if (body == null || !body.isActive()) return;
        Actor actor = GetActor();
        Vector2 place = gBox2D.root.localToActorCoordinates(actor.getParent(), new Vector2(body.getPosition()).scl(GBox2D.PPM));
        actor.setPosition(place.x - actor.getOriginX(), place.y - actor.getOriginY());
        actor.setRotation(body.getAngle() * MathUtils.radDeg);
        placed.set(ToPhysics(actor.getOriginX(), actor.getOriginY()));
        placedAngle = actor.getRotation() * MathUtils.degRad;
    }

    /** Moves the body to its actor and stops it. */
    public void Reset() {
        if (body != null) gBox2D.Run(() -> {
            if (body == null) return;
            body.setTransform(ToPhysics(GetActor().getOriginX(), GetActor().getOriginY()), GetActor().getRotation() * MathUtils.degRad);
            body.setLinearVelocity(0, 0);
            body.setAngularVelocity(0);
            body.setAwake(true);
        });
    }

    public boolean IsActiveBody() {
        return activeBody;
    }

    public void SetActiveBody(boolean active) {
        activeBody = active;
        if (body != null) gBox2D.Run(() -> {
            if (body != null) body.setActive(activeBody);
        });
    }

    public void SetFilter(int category, int mark) {
        filter.categoryBits = (short) category;
        filter.maskBits = (short) mark;
        if (body != null) for (Fixture fixture : body.getFixtureList()) fixture.setFilterData(filter);
    }

    /** The actor's centre in physics coordinates. */
    public Vector2 GetAnchor() {
        return ToPhysics(GetActor().getWidth() / 2, GetActor().getHeight() / 2);
    }

    /** The actor's centre in the body's own coordinates. */
    public Vector2 GetLocalAnchor() {
        return new Vector2(body.getLocalPoint(GetAnchor()));
    }

    /** Takes the body out of its world, or stops it from being made. */
    public void Destroy() {
        if (gBox2D != null) gBox2D.news.removeValue(this, true);
        if (body == null) return;
        Body old = body;
        body = null;
        Event(IBodyListener::OnDispose);
        gBox2D.Destroy(this, old);
    }

    @Override
    public void Remove() {
        Destroy();
    }

    @Override
    public void Dispose() {
        Destroy();
    }
}
