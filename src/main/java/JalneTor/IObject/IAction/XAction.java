/*
 * Performs one configured operation on a target actor when run. It can invoke a stored callback,
 * start or remove a named action, remove or select a component, fire a param event, change z-order
 * or attach a per-frame hook. The target is resolved from coordActor relative to the acting actor,
 * and the operation name from xName through the acting actor's params. With type Get, Get returns
 * another registered action instead of this one.
 * Visible ("true"/"false") shows or hides the target; Touchable ("enabled"/"disabled"/"childrenOnly")
 * locks or unlocks it.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IComponent.IComponent;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import app.core.AppData;
import app.core.Callbacks;
import app.core.JsonFacade;

public class XAction extends IAction {
    public enum Type {
        Runnable,
        DoAction,
        RunAction,
        Do,
        Run,
        Get,
        InitXAction,
        RemoveComp,
        SetCompDraw,
        RemoveAction,
        RunParamEvent,

        ZIndex,
        Visible,
        Touchable,
        UpdateAct
    }

    public Type type = Type.Runnable;
    public String xName = "";
    public String coordActor = "";


    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    private void CbRun(Object handler, IActor iActor) {
        if (handler == null) return;
        // A value that is both a Callback and a Runnable gets both calls; any other type is
        // ignored.
        if (handler instanceof Callbacks.Callback) ((Callbacks.Callback) handler).call(iActor);
        if (handler instanceof Runnable) ((Runnable) handler).run();
    }

    private IActor GetTarget() {
        return acIActor.IParentFind(GetString(coordActor));
    }

    private void RunEvent(String xName, IActor iActor) {
        Object runnable = null;
        // The global AppData store takes precedence over the actor's params, and a key found in
        // neither ends in a silent no-op.
        if (AppData.instance.hasKey(xName)) {
            runnable = AppData.instance.Get(xName);
        } else if (iActor.iParam.Has(xName)) {
            runnable = iActor.iParam.Get(xName);
        }
        CbRun(runnable, iActor);
    }

    @Override
    public Action Get() {
        switch (type) {
            case Get:
                return iActor.iAction.Get(xName).Get();
            default:
                return super.Get();
        }
    }

    public String note() {
        // The returned text records that xName is resolved through the acting actor's params, not
        // the coordActor target's.
        return "biến của xName là iActor ko phải coordActor";
    }

    @Override
    public void IRun() {
        // An empty xName stops every type, including ZIndex and UpdateAct, which use the
        // unresolved field.
        if (xName.isEmpty()) return;
        IActor iActor = GetTarget();
        String xName = acIActor.iParam.XGetString(this.xName);
        switch (type) {
            case Runnable:
                RunEvent(xName, iActor);
                break;
            case DoAction:
                iActor.DoAction(xName);
                break;
            case RunAction:
                iActor.RunAction(xName);
                break;
            case Do:
                iActor.Do(xName);
                break;
            case Run:
                iActor.Run(xName);
                break;
            case InitXAction:
                Array<IActor> list = new Array<>();
                // A new list is given to PushAction, and the same list is then stored in the
                // target's params under the resolved name.
                iActor.PushAction(xName, list);
                iActor.iParam.XPut(xName, list);
                break;
            case RemoveComp:
                IComponent iComponent = iActor.iComponents.Get(xName);
                if (iComponent != null) {
                    iComponent.Remove();
                    iActor.iComponents.Remove(iComponent);
                }
                break;
            case SetCompDraw:
                iActor.iComponents.SetMainDraw(xName);
                break;
            case RemoveAction:
                iActor.RemoveAction(xName);
                break;
            case RunParamEvent:
                if (AppData.instance.hasKey(xName))
                    AppData.instance.RunEvent(xName);
                else iActor.iParam.RunEvent(xName);
                break;
            case ZIndex:
                iActor.GetActor().setZIndex(GetInt(this.xName));
                break;
            case Visible:
                iActor.GetActor().setVisible(Boolean.parseBoolean(GetString(this.xName)));
                break;
            case Touchable:
                iActor.GetActor().setTouchable(Touchable.valueOf(GetString(this.xName)));
                break;
            case UpdateAct:
                // The component is added to the acting actor, yet each Update runs super_act on
                // the target's params with the frame delta.
                acIActor.iComponents.Add(new IComponent(this.xName) {
                    @Override
                    public JsonValue ToJson() {
                        return JsonFacade.toJsonNull(this);
                    }

                    @Override
                    public void Update(float delta) {
                        iActor.iParam.Run1("super_act", delta);
                    }
                });
                break;
        }
    }
}
