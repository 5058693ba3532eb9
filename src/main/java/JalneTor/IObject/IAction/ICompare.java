/*
 * Event that evaluates a Condition against actor params and runs the child named "true" or "false"
 * according to the result. Condition compares a param of one actor with a value from another
 * actor's params, by object identity, string equality, number equality within a tolerance, number
 * order, or actor identity. FinalCheck ANDs the condition with its own child Conditions. IRun
 * binds the condition to acIActor first, then runs the chosen branch at once or queues it on the
 * actor.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IParam;

import com.badlogic.gdx.utils.JsonValue;

import app.core.JsonFacade;

public class ICompare extends IMulAction.IEvent {
	public static class Condition extends IMulAction.IEvent {
		public enum ValueType {Object, Number, String, IActor}
		public ValueType valueType = ValueType.Number;
		public enum CompareType {Equal, Unequal, Less, Greater, LessOrEqual, GreaterOrEqual}
		public CompareType compareType = CompareType.Equal;
		public String param = "";
		public String stValue = "";
		public String paramActor = "";
		public String valueActor = "";

		private boolean Check() {
			// Both actor names go through GetString, which reads acIActor, so SetIActor must come
			// before Check.
			IActor actor1 = iActor.IParentFind(GetString(paramActor));
			IActor actor2 = iActor.IParentFind(GetString(valueActor));
			IParam iparam1 = actor1.iParam;
			IParam iparam2 = actor2.iParam;
			switch(valueType) {
				case Object: {
					Object ob1 = iparam1.Get(iparam1.XGetString(param));
					// The literal "null" compares against null, so the result is true only when
					// the param resolves to no object.
					Object ob2 = stValue.equals("null") ? null : iparam2.Get(iparam2.XGetString(stValue));
					return ob1 == ob2;
				}
				case String: {
					return iparam1.XGetString(param).equals(iparam2.XGetString(stValue));
				}
				case Number: {
					Number number1 = iparam1.XGetNumber(param);
					Number number2 = iparam2.XGetNumber(stValue);
					return Check(number1, number2);
				}
				case IActor: {
					IActor ac1 = actor1.IParentFind(iparam1.XGetString(param));
					IActor ac2 = stValue.equals("null") ? null : actor2.IParentFind(iparam2.XGetString(stValue));
					return ac1 == ac2;
				}
			}
			return false;
		}

		@Override public JsonValue ToJson() {
			return JsonFacade.toJsonNull(this);
		}

		private boolean Check(Number number1, Number number2) {
			switch(compareType) {
				case Equal: {
					// Equal accepts floats within 0.001 of each other, e.g. 1.0004 and 1.0 count
					// as equal.
					return Math.abs(number1.floatValue() - number2.floatValue()) < 0.001f;
				}
				case Unequal: {
					return Math.abs(number1.floatValue() - number2.floatValue()) > 0.001f;
				}
				case Less: {
					return number1.floatValue() < number2.floatValue();
				}
				case LessOrEqual: {
					return number1.floatValue() <= number2.floatValue();
				}
				case Greater: {
					return number1.floatValue() > number2.floatValue();
				}
				case GreaterOrEqual: {
					return number1.floatValue() >= number2.floatValue();
				}
			}
			return false;
		}
		/**
		 * The condition itself and every child in iMap, each cast to Condition, must hold; the
		 * first false result stops the check.
		 */
		protected boolean FinalCheck() {
			if(iMap.Size() <= 0) {
				return Check();
			}
			if(!Check()) {
				return false;
			}
			for(Object object : iMap.list) {
				if(!((Condition)object).Check()) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Also sets acIActor, which the GetString lookups in Check read.
		 */
		@Override public void SetIActor(IActor iactor) {
			super.SetIActor(iactor);
			acIActor = iactor;
		}

		public String note() {
			return "so sánh bool thì dùng Number, value=true";
		}
	}
	@Override public JsonValue ToJson() {
		return JsonFacade.toJsonNull(this);
	}
	public ICompare() {
		runType = IMulAction.RunType.Immediate;
		// Children are keyed by name: IRun reads "condition" and picks "true" or "false".
		iMap.New("condition", new Condition());
		iMap.New("true", new IMulAction<>());
		iMap.New("false", new IMulAction<>());
	}
	@Override protected void IRun() {
		Condition condition = (Condition) Get("condition");
		condition.SetIActor(acIActor);
		if(runType == IMulAction.RunType.Immediate) {
			// FinalCheck()+"" gives "true" or "false", matching the child names added in the
			// constructor.
			Find(condition.FinalCheck()+"").Run();
		}
		else {
			acIActor.GetActor().addAction(Find(condition.FinalCheck()+"").Get());
		}
	}
}
