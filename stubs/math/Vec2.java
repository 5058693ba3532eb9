/*
 * Stand-in name: math.Vec2 is libGDX's Vector2 under a made-up name (notes/namemap.md section D).
 * It hands on to Vector2; only the members the code calls are added here.
 */
package math;

import com.badlogic.gdx.math.Vector2;

public class Vec2 extends Vector2 {
    public Vec2() {
    }

    public Vec2(float x, float y) {
        super(x, y);
    }

    public Vec2(Vector2 v) {
        super(v);
    }

    @Override
    public Vec2 sub(Vector2 v) {
        super.sub(v);
        return this;
    }

    public float distance(Vector2 v) {
        return dst(v);
    }
}
