/*
 * Stand-in name: math.GridCell (also written util.GridCell) is libGDX's GridPoint2 under a made-up
 * name (notes/namemap.md section D). It hands on to GridPoint2; only the members the code calls
 * under other names are added here.
 */
package math;

import com.badlogic.gdx.math.GridPoint2;

public class GridCell extends GridPoint2 {
    public GridCell(int x, int y) {
        super(x, y);
    }

    public GridCell(GridPoint2 point) {
        super(point);
    }

    @Override
    public GridCell set(int x, int y) {
        super.set(x, y);
        return this;
    }

    public GridCell subtract(GridPoint2 other) {
        sub(other);
        return this;
    }

    public float distance(GridPoint2 other) {
        return dst(other);
    }
}
