/*
 * Event that finds a target actor and runs its children on it through SuperRun. The target is
 * found by name among the current actor's parents, or in the root group of the named screen. When
 * index is set, the target becomes that child of the target's group.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;

import com.badlogic.gdx.utils.JsonValue;

import app.core.JsonFacade;
import app.core.SceneRouter;

public class ICoordActor extends IMulAction.IEvent {
	public String screen = "";
	public String actor = "";
	public String index = "";

	@Override public JsonValue ToJson() {
		return JsonFacade.toJsonNull(this);
	}
	public ICoordActor() {
		runType = IMulAction.RunType.Immediate;
	}

	private String GetActorName() {
		return GetString(actor);
	}
	private IActor GetFinalTarget(IActor target) {
		if (index.isEmpty()) {
			return target;
		}
		else {
			// index is read as a number through GetInt and used as a child position in the
			// target's group.
			return IActor.GetIActor(target.GetGroup().getChild(GetInt(index)));
		}
	}
	private IActor GetTarget(IActor iactor) {
		if (screen.isEmpty()) {
			return iactor.IParentFind(GetActorName());
		} else {
			return SceneRouter.getOrCreate(screen).group.IRootFind(GetActorName());
		}
	}
	@Override protected void IRun() {
		// The literal "-1" is checked before any lookup, so the whole run is skipped.
		if (index.equals("-1")) {
			return;
		}
		SuperRun(GetFinalTarget(GetTarget(acIActor)));
	}
}
