/*
 * Writes a computed value into a parameter store: the params of an actor, or the global AppData,
 * which can also be persisted as a preference. IRun first calls InitParam to resolve the target
 * store, the key and the source IParam. It then wraps the source in an IVarPlus, and
 * GetValueObject computes the value according to valueType. SetType then calls the store method
 * that matches setType. When connectWithValue is set, Number and String values repeat the write
 * whenever their source changes, and Pref targets register a change event that writes the stored
 * value back out.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IParam;
import JalneTor.IObject.IVarPlus;

import com.badlogic.gdx.utils.JsonValue;

import app.core.AppData;
import app.core.DataStore;
import app.core.JsonFacade;
import app.core.SceneRouter;

public class IPutX extends IAction {
    public enum ValueType {Object, Number, String, Bool, Vector2, IActor, IComp}

    public enum ParamType {Local, Global, Pref}

    public enum SetType {Put, Put_RunEvent, Set, Set_RunEvent, Add, Add_RunEvent, RemoveEvent}

    /**
     * Runtime-only state that InitParam rebuilds on every IRun.
     */
    private transient String paramKey;
    private transient DataStore iParam;
    private transient IParam iParamValue;

    public ParamType paramType = ParamType.Local;
    public ValueType valueType = ValueType.Number;
    public SetType setType = SetType.Put;

    public boolean connectWithValue;
    public String param = "", stValue = "";
    public String paramActor = "", valueActor = "";
    public String paramScreen = "", valueScreen = "";

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    /**
     * An empty screen searches from this action's own actor; otherwise the search starts at the
     * group of the named screen, which getOrCreate may create. Both names are first resolved with
     * GetString.
     */
    private IActor GetIActor(String actor, String screen) {
        IActor iActor = screen.isEmpty() ? acIActor :
                SceneRouter.getOrCreate(GetString(screen)).group;
        return iActor.IParentFind(GetString(actor));
    }

    private Object GetValueObject(IVarPlus iVarPlus) {
        // The literal "null" returns null for every valueType, as note() states.
        if (stValue.equals("null")) return null;

        switch (valueType) {
            case Number:
                return iVarPlus.GetNumber(stValue);
            case String:
                return iVarPlus.GetString(stValue);
            case Bool:
                // Odd numbers mean true and even numbers mean false: 3 gives true and 2 gives
                // false. A negative odd number such as -1 gives false, because -1 % 2 is -1.
                return iVarPlus.GetNumber(stValue).intValue() % 2 == 1;
            case Vector2:
                String tempKey = null;
                // The action's name is passed to GetVector2 as a key only when connectWithValue is
                // set.
                if (connectWithValue)
                    tempKey = name;
                return iVarPlus.GetVector2(stValue, tempKey);
            case IActor:
                return iParamValue.GetIActor().IParentFind(stValue);
            case IComp:
                return iParamValue.GetIActor().iComponents.Get(stValue);
        }

        // The Object type falls through to here and reads the source store under the key resolved
        // from stValue.
        return iParamValue.Get(iVarPlus.GetString(stValue));
    }


    /**
     * The key is always resolved against the target actor's IParam before Global and Pref swap the
     * store for AppData.instance, so key expressions are evaluated in the local actor's context
     * even for global targets.
     */
    private void InitParam() {
        iParam = GetIActor(paramActor, paramScreen).iParam;
        switch (paramType) {
            case Global:
            case Pref:
                paramKey = iParam.XGetString(param);
                iParam = AppData.instance;
                break;
            case Local:
                paramKey = iParam.XGetString(param);
                break;
        }

        iParamValue = GetIActor(valueActor, valueScreen).iParam;
    }


    private void SetType(IVarPlus iVarPlus) {
        Object value = GetValueObject(iVarPlus);
        switch (setType) {
            case Put: {
                iParam.XPut(paramKey, value);
                break;
            }
            case Put_RunEvent: {
                iParam.XPut_RunEvent(paramKey, value);
                break;
            }
            case Set: {
                iParam.XSet(paramKey, value);
                break;
            }
            case Set_RunEvent: {
                iParam.XSet_RunEvent(paramKey, value);
                break;
            }
            case Add: {
                // Add and Add_RunEvent cast the value to Number, and RemoveEvent casts it to
                // String, so valueType must produce a value of that kind.
                iParam.XAdd(paramKey, (Number) value);
                break;
            }
            case Add_RunEvent: {
                iParam.XAdd_RunEvent(paramKey, (Number) value);
                break;
            }
            case RemoveEvent: {
                iParam.RemoveEvent(paramKey, (String) value);
                break;
            }
        }
    }

    @Override
    protected void IRun() {
        InitParam();
        // The same IVarPlus serves both the first write and every later callback.
        IVarPlus iVarPlus = new IVarPlus(iParamValue);

        switch (paramType) {
            case Global:
            case Local: {
                SetType(iVarPlus);
                if (connectWithValue) {
                    switch (valueType) {
                        case Number:
                        case String: {
                            // The callback is registered under this action's name. It first lets
                            // iVarPlus refresh through CallBack and then repeats the write with
                            // the new value.
                            iParam.SetRun(name, () -> {
                                iVarPlus.CallBack();
                                SetType(iVarPlus);
                            });
                            iVarPlus.InitEvent(stValue, name, paramKey, (IParam) iParam);
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            }
            case Pref: {
                AppData appData = AppData.instance;
                // The value goes into memory first. If isStored reports true for the key, the
                // entry is replaced with AppData.getValue; otherwise the current entry is written
                // out through writeValue.
                appData.XPut(paramKey, GetValueObject(iVarPlus));
                if (AppData.isStored(paramKey)) {
                    appData.XPut(paramKey, AppData.getValue(paramKey));
                } else {
                    AppData.writeValue(paramKey, appData.Get(paramKey));
                }
                // A local copy keeps the key fixed inside the callback even if a later InitParam
                // reassigns paramKey.
                String key = paramKey;
                appData.SetChangeEvent(key, name, () -> AppData.writeValue(key, AppData.instance.Get(key)));
                break;
            }
        }
    }


    public String note() {
        return "stValue=null -> return null";
    }

}
