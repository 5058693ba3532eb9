/*
 * Stand-in name: math.MathUtil is libGDX's MathUtils under a made-up name (notes/namemap.md
 * section D). Its static members call MathUtils; only the ones the code calls are here.
 */
package math;

import com.badlogic.gdx.math.MathUtils;

public final class MathUtil {
    public static int randomInt(int start, int end) {
        return MathUtils.random(start, end);
    }

    public static int random(int start, int end) {
        return MathUtils.random(start, end);
    }

    public static float randomFloat(float start, float end) {
        return MathUtils.random(start, end);
    }

    public static float randomBetween(float start, float end) {
        return MathUtils.random(start, end);
    }

    public static float randomRange(float start, float end) {
        return MathUtils.random(start, end);
    }

    public static int round(float value) {
        return MathUtils.round(value);
    }

    public static float sin(float radians) {
        return MathUtils.sin(radians);
    }

    public static float cos(float radians) {
        return MathUtils.cos(radians);
    }

    public static float tan(float radians) {
        return MathUtils.tan(radians);
    }
}
