/*
 * Stand-in name: math.Vec2 is libGDX's Vector2 under a made-up name (notes/namemap.md section D).
 * It hands on to Vector2; only the members the code calls are added here.
 */
package math;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class Vec2 extends Vector2 {
    /** Vector2.Zero under the name the code calls. */
    public static final Vec2 ZERO = new Vec2();

    public Vec2() {
    }

    public Vec2(float x, float y) {
        super(x, y);
    }

    public Vec2(Vector2 v) {
        super(v);
    }

    @Override
    public Vec2 set(Vector2 v) {
        super.set(v);
        return this;
    }

    @Override
    public Vec2 add(Vector2 v) {
        super.add(v);
        return this;
    }

    @Override
    public Vec2 add(float x, float y) {
        super.add(x, y);
        return this;
    }

    @Override
    public Vec2 sub(Vector2 v) {
        super.sub(v);
        return this;
    }

    public float distance(Vector2 v) {
        return dst(v);
    }

    @Override
    public Vec2 scl(float scalar) {
        super.scl(scalar);
        return this;
    }

    /** Vector2.interpolate under the name the code calls. */
    public Vec2 lerp(Vector2 target, float alpha, Interpolation interpolation) {
        interpolate(target, alpha, interpolation);
        return this;
    }

    /** Vector2.sub(x, y) and sub(v) under the names the code calls. */
    public Vec2 subtract(float x, float y) {
        sub(x, y);
        return this;
    }

    public Vec2 subtractVector(Vector2 v) {
        return sub(v);
    }

    /** Vector2.len under the name the code calls. */
    public float length() {
        return len();
    }

    /** Vector2.nor under the name the code calls. */
    public Vec2 normalize() {
        nor();
        return this;
    }

    /** Vector2.scl under the name the code calls. */
    public Vec2 scale(float scalar) {
        scl(scalar);
        return this;
    }

    /** Vector2.angleDeg under the name the code calls. */
    public float getAngle() {
        return angleDeg();
    }

    /** Vector2.setToRandomDirection under the name the code calls. */
    public Vec2 randomize() {
        setToRandomDirection();
        return this;
    }

    /** Vector2.epsilonEquals under the name the code calls. */
    public boolean isSamePosition(Vector2 other) {
        return epsilonEquals(other);
    }
}
