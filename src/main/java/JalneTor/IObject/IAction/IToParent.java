/*
 * Reparents an actor into another group when run, finding the child and the new parent either
 * relative to the acting actor or from the root group of a named screen.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.JsonValue;

import app.core.JsonFacade;
import app.core.SceneRouter;
import app.core.StageManager;

public class IToParent extends IAction {
    public String actor = "";
    public String parent = "parent";
    public boolean keepTransform;
    public String actorScreen = "";
    public String parentScreen = "";

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    private Actor GetTargetActor() {
        IActor iActor = actorScreen.isEmpty() ?
            acIActor.IParentFind(actor) :
            SceneRouter.getOrCreate(actorScreen).group.IRootFind(actor);
        return iActor.GetActor();
    }

    private Group GetTargetParent() {
        // A stage name is checked first, so a stage called ui wins over the ui layer; a found
        // actor that is not a Group throws ClassCastException.
        if (StageManager.instance.hasStage(parent)) {
            return StageManager.instance.getStage(parent).getRoot();
        } else if (parent.equals("ui")) {
            return StageManager.instance.uiLayer;
        } else if (parentScreen.isEmpty()) {
            return (Group) acIActor.IParentFind(parent).GetActor();
        } else {
            return (Group) SceneRouter.getOrCreate(parentScreen).group.IRootFind(parent).GetActor();
        }
    }

    @Override
    public void IRun() {
        Actor actor = GetTargetActor();
        Group parent = GetTargetParent();

        // Plain addActor keeps local coordinates, so the actor may jump visually when the two
        // parents are placed differently.
        if (keepTransform)
            StageManager.reparentKeepPosition(actor, parent);
        else
            parent.addActor(actor);
    }
}
