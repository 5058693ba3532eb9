/*
 * Action data that moves a number param from start to end over the duration. SetAction resolves
 * start and end, picks either the actor's own params or AppData.global, and stores them on a
 * LocalAction. The LocalAction's update writes value + delta × percent into the param on each
 * step. Integer params are written only when the whole-number value changes, and Run jumps
 * straight to the final value.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.JsonValue;

import app.core.AppData;
import app.core.JsonFacade;
import app.core.DataStore;

public class ICountAction extends IAction.ITemporal<ICountAction.LocalAction> {
	public static class LocalAction extends TemporalAction implements BaseAction {
		public DataStore param;
		public String paramVar; //Get/Put
		public float value, delta;

		@Override public void Free() {
			ActionHelper.freeAction(this);
		}
		@Override public Action GetAction() {
			return ActionHelper.toAction(this);
		}
		@Override public IAction GetData() {
			return ActionHelper.getData(this);
		}
		@Override public IActor GetIActor() {
			return ActionHelper.getIActor(this);
		}
		@Override public void Init(IAction data) {
			ActionHelper.initAction(this, data);
		}
		@Override public void Restart() {
			ActionHelper.restartAction(this);
		}

		/**
		 * The stored value's type decides the write: for an Integer, 0 to 100 at percent 0.456
		 * gives 45.6, truncated to 45 and written only if it differs; any other value, or a
		 * missing one, is written as a float.
		 */
		private void SetValue(float now) {
			Number num = (Number) param.Get(paramVar);
			if(num instanceof Integer) {
				int number = (int) now;
				if(num.intValue() != number) {
					param.XPut_RunEvent(paramVar, number);
				}
			}
			else {
				param.XPut_RunEvent(paramVar, now);
			}
		}
		/**
		 * begin followed by update(1) writes the end value at once, without waiting for the
		 * duration.
		 */
		@Override public void Run() {
			begin();
			update(1f);
		}
		@Override public void restart() {
			super.restart();
			Restart();
		}
		@Override public void setActor(Actor actor) {
			super.setActor(actor);
			if(actor == null) {
				Free();
			}
		}
		@Override protected void update(float percent) {
			SetValue(value+delta*percent);
		}
	}

	public enum Kind {Local, Global}
	public String start = "0";
	public String end = "100";
	private DataStore GetParam() {
		return switch(kind) {
			case Local -> acIActor.iParam;
			case Global -> AppData.global;
		};
	}
	public String param = "count";
	public Kind kind = Kind.Local;

	@Override public void SetAction(LocalAction action) {
		super.SetAction(action);
		// super.SetAction must run first, because delta reads the duration it sets.
		float start = GetFloat(this.start), end = GetFloat(this.end);
		action.param = GetParam();
		action.paramVar = param;
		action.value = start;
		// With zero duration the one update, at percent 1, writes end; start 0, end 100
		// and duration 2 give delta 100.
		action.delta = end-start;
	}
	@Override public JsonValue ToJson() {
		return JsonFacade.toJsonNull(this);
	}

	//------------------------------------------------------------------------------------------------------------
	@Override public Action GetAction() {
		return Actions.action(LocalAction.class);
	}

	/**
	 * Stores the numbers as text, e.g. 10 becomes "10.0".
	 */
	public void Set(float start, float end) {
		this.start = start+"";
		this.end = end +"";
	}
}
