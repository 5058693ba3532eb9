/*
 * Draws a chain of line segments between consecutive IActors stored under "list" in the actor's
 * params. IGroupRefresh resolves the target group, exposes the lines array as "lines", creates a
 * pool of "line" actors, and builds the lines. It then registers InitLine and ResetLine as
 * "init_line" and "reset_line" runnables. Each rebuild first detaches the previous segments from
 * the stage.
 */
package Extend.IComponent;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IComponent.IComponent;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import app.core.JsonFacade;

public class IPathLine extends IComponent {

    public int poolSize = 1;
    public String groupLines = "";
    private transient Group grLines;
    private final transient Array<IActor> lines = new Array<>();

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    private void InitLine() {
        ResetLine();
        // An unchecked cast: whatever is stored under "list" is treated as an array of IActors.
        var list = (Array<IActor>) iActor.iParam.Get("list");
        if (list == null) return;
        // A list of n actors yields n-1 segments; a list with fewer than two entries yields none.
        for (var i=0; i<list.size-1; i++) {
            NewLine(list.get(i), list.get(i+1));
        }
    }

    private void NewLine(IActor pActor1, IActor pActor2) {
        // Both centers are converted into grLines' local space, so position and rotation are
        // correct inside the group holding the line.
        var from = pActor1.GetLocalToActor(grLines, Align.center);
        // to becomes the offset between centers, e.g. from (10,10) to (40,50) gives (30,40), so
        // the width is 50.
        var to = pActor2.GetLocalToActor(grLines, Align.center).sub(from);
        var out = iActor.IGroup().Obtain("line");
        var act = out.GetActor();
        grLines.addActor(act);
        act.setWidth(to.len());
        // align left
        act.setOrigin(Align.left);
        act.setRotation(to.angleDeg());
        act.setPosition(from.x, from.y, Align.left);
        lines.add(out);
    }

    private void ResetLine() {
        for (var line : lines) {
            // Segments are only detached from their parent here; the array is cleared afterwards.
            line.GetActor().remove();
        }
        lines.clear();
    }

    @Override
    public void IGroupRefresh() {
        grLines = (Group) iActor.IParentFind(groupLines).GetActor();
        iActor.iParam.XPut("lines", lines);
        iActor.IGroup().NewPool("line", poolSize);
        // Removes the template "line" actor from display so only the positioned pooled copies
        // appear.
        iActor.IGroup().FindActor("line").remove();
        InitLine();
        iActor.iParam.SetRun("init_line", this::InitLine);
        iActor.iParam.SetRun("reset_line", this::ResetLine);
    }

    public String note() {
        return "Draw List IActor, tạo name = list, Runnable (init_line); grLines to Draw lines";
    }
}
