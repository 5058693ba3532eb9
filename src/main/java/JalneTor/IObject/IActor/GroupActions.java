/*
 * Static helpers that run the per-frame act step for a scene2d group wrapper. ActGroup runs the
 * group's own actions and then acts its children, but only when IsActChildren allows it.
 * ActActions steps each action and drops the ones that report done. ActChildren acts every child
 * over a snapshot of the child list, so children may be added or removed during the loop.
 */
package JalneTor.IObject.IActor;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

import com.badlogic.gdx.Gdx;

public final class GroupActions {
    public static void ActGroup(IGroup.BaseGroup self,float delta){
        self.ActAction(delta);
        if (self.IsActChildren()) {
            self.ActChildren(delta);
        }
    }

    public static void ActActions(IGroup.BaseGroup self,float delta){
        Array<Action> actions =self.ThisGroup().getActions();
        if (actions.size == 0) return;
        Stage stage = self.ThisGroup().getStage();
        // Requests a redraw before the actions run, but only when the stage is set to ask for
        // rendering on actions.
        if(stage!=null && stage.getActionsRequestRendering()) Gdx.graphics.requestRendering();
        try {
            // The index is advanced by hand. After a removal, i is decremented and then
            // incremented, so the action that slid into slot i is processed next.
            for (int i = 0; i < actions.size; ) {
                Action action = actions.get(i);
                // The size check covers an action that removed itself or others while acting,
                // which shrinks the array.
                if (action.act(delta) && i < actions.size) {
                    // the action may have moved while acting
                    Action current = actions.get(i);
                    int actionIndex = current == action ? i : actions.indexOf(action, true);
                    if (actionIndex != -1) {
                        actions.removeIndex(actionIndex);
                        action.setActor(null);
                        i--;
                    }
                }
                i++;
            }
        } catch (RuntimeException ex) {
            // The rethrown message keeps at most the first 128 characters of the owner's toString,
            // and the original exception is kept as the cause.
            String debug = self.toString();
            throw new RuntimeException(("Actor: " + debug.substring(0, Math.min(debug.length(), 128))), ex);
        }
    }

    public static void ActChildren(IGroup.BaseGroup self,float delta){
            SnapshotArray children = self.ThisGroup().getChildren();
            // n is read once from the snapshot, so children added during this loop are not acted
            // until the next frame.
            Actor[] actors = (Actor[]) children.begin();
            for (int i = 0, n = children.size; i < n; i++) {
                actors[i].act(delta);
            }
            children.end();
    }

    public static Group AsActor(IGroup.BaseGroup self){
        // The implementer must itself be a Group subclass; otherwise this throws
        // ClassCastException.
        return (Group)self;
    }
}
