/*
 * A point given in data: x and y are expressions (evaluated through the owner's params) in the
 * coordinates of the actor that coordActor names from the owner ("" the owner, "parent" its parent,
 * or any name IParentFind resolves), and align says which point of an actor is meant. Refresh puts
 * the owner there.
 */
package JalneTor.IObject;

import JalneTor.IObject.IActor.IActor;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.core.DataStoreUtil;
import com.badlogic.gdx.math.Vector2;

public class IPos extends IBase {
    public String coordActor = "";
    public String x = "0";
    public String y = "0";
    public String align = "bottomLeft";

    public IPos() {
    }

    public IPos(String coordActor) {
        this.coordActor = coordActor;
    }

    public int GetAlign() {
        return DataStoreUtil.alignmentOf(align);
    }

    /** The point in the coordinates of the owner's parent (its IParent's actor while it is not yet added to one). */
    public Vector2 GetPosition() {
        Actor parent = iActor.GetActor().getParent();
        if (parent == null && iActor.GetIParent() != null) parent = iActor.GetIParent().GetActor();
        return GetCoord(iActor.IParentFind(coordActor), parent);
    }

    /** The point in the owner's own coordinates. */
    public Vector2 GetLocal() {
        return GetCoord(iActor.IParentFind(coordActor), iActor.GetActor());
    }

    /** The point taken in target's coordinates, given in space's (null: the root's). */
    public Vector2 GetCoord(IActor target, Actor space) {
        Vector2 point = new Vector2(iActor.iParam.XGetNumber(x).floatValue(), iActor.iParam.XGetNumber(y).floatValue());
        Actor from = target == null ? space : target.GetActor();
        if (from == space) return point;
        if (from != null) from.localToStageCoordinates(point);
        if (space != null) space.stageToLocalCoordinates(point);
        return point;
    }

    public void Refresh() {
        Vector2 position = GetPosition();
        iActor.GetActor().setPosition(position.x, position.y, GetAlign());
    }
}
