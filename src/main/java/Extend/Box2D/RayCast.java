/*
 * A ray between two stage points in the world made last. RunClosest hands the closest fixture that
 * passes the filter to the callback, with the hit point in stage coordinates: the fixture's
 * category must be in mark, the ray's category in the fixture's mask, and the fixture must be a
 * sensor exactly when isSensor is set.
 */
package Extend.Box2D;


import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;

import app.core.Callbacks;

public class RayCast {
    public final String name;
    public int mark = -1;
    public int category = 1;
    public boolean isSensor;

    private Vector2 start, end;
    private Fixture hit;
    private final Vector2 point = new Vector2();

    public RayCast(String name) {
        this.name = name;
    }

    public void SetPoint(Vector2 startStage, Vector2 endStage) {
        start = GBox2D.GameToPhysics(startStage);
        end = GBox2D.GameToPhysics(endStage);
    }

    public boolean RunClosest(Callbacks.BiCallback<IBody, Vector2> callback) {
        hit = null;
        GBox2D.instance.world.rayCast(this::Report, start, end);
        if (hit == null) return false;
        callback.call(GBox2D.GetIBody(hit.getBody()), GBox2D.PhysicsToGame(point));
        return true;
    }

    private float Report(Fixture fixture, Vector2 at, Vector2 normal, float fraction) {
        Filter filter = fixture.getFilterData();
        if (fixture.isSensor() != isSensor || (filter.categoryBits & mark) == 0 || (filter.maskBits & category) == 0)
            return -1;
        hit = fixture;
        point.set(at);
        // Returning the fraction clips the ray there, so the last fixture reported is the closest.
        return fraction;
    }
}
