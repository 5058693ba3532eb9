/*
 * A group laid out as a scene2d Table: its children fill rows of column cells, row by row from the
 * top, so the cell at column x, row y is child y * column + x.
 */
package JalneTor.IObject.IActor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.JsonValue;

import app.core.Callbacks;
import app.core.JsonFacade;

public class ITable extends IGroup {
    public int column = 1;

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    protected Actor NewActor() {
        return new GTable();
    }

    @Override
    protected void RefreshChildren() {
        Table table = GetTable();
        table.clearChildren();
        for (int i = 0; i < iMap.list.size; i++) {
            IActor child = iMap.list.get(i);
            child.Refresh();
            table.add((Actor) child.GetActor());
            if ((i + 1) % column == 0) table.row();
        }
        table.pack();
    }

    public Table GetTable() {
        return GetActor();
    }

    public IActor Get(int x, int y) {
        return iMap.list.get(y * column + x);
    }

    public IActor Get(GridPoint2 cell) {
        return Get(cell.x, cell.y);
    }

    /** The scene2d table of an ITable; it acts and draws like an IGroup's group. */
    public class GTable extends Table implements GBase, BaseGroup {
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
            iParam.SetRun1("super_act", (Float delta) -> ActGroup(delta));
            iParam.XPut("super_draw", (Callbacks.BiCallback<Batch, Float>) (batch, parentAlpha) -> super.draw(batch, parentAlpha));
            iParam.XPut("children_draw", (Callbacks.BiCallback<Batch, Float>) this::drawChildren);
        }

        @Override
        public boolean IsActChildren() {
            return !iParam.Get("pause", false);
        }
    }
}
