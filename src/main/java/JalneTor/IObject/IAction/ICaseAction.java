/*
 * Event that picks a child action by the string value of a param on the actor that paramActor
 * names. If no child matches, it falls back to the child named "other", and if that is missing
 * too, nothing runs. With Immediate the child runs at once; otherwise its action is added to
 * acIActor's actor.
 */
package JalneTor.IObject.IAction;

import com.badlogic.gdx.utils.JsonValue;

import app.core.JsonFacade;

public class ICaseAction extends IMulAction.IEvent {
	public String param = "";
	public String paramActor = "";

	@Override public JsonValue ToJson() {
		return JsonFacade.toJsonNull(this);
	}
	public ICaseAction() {
		runType = IMulAction.RunType.Immediate;
	}
	@Override protected void IRun() {
		String value = iActor.IParentFind(paramActor).iParam.XGetString(param);
		IAction action = Get(value);
		if(action == null) {
			action = Get("other");
		}
		if(action == null) {
			return;
		}
		if(runType == IMulAction.RunType.Immediate) {
			action.Run();
		}
		else {
			acIActor.GetActor().addAction(action.Get());
		}
	}

	public String note() {
		return "param luôn trả về string, lưu ý thêm dấu {}, nếu param==null thì Run(other)";
	}
}
