/*
 * Base for data objects that build and run scene2d actions for an IActor. Get takes a pooled
 * action from GetAction, sets its actor to GetActor() and hands it this data through
 * BaseAction.Init. Run does the same, executes the action at once, and then detaches it, which
 * makes the action free itself. RunAction is the default action: its run sets acIActor on the data
 * and calls the overridable IRun. ITemporal adds a duration and an interpolation, which SetAction
 * applies to a timed action.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IObject;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

import app.core.JsonFacade;

public abstract class IAction<T extends Action> extends IObject {
    /**
     * Contract shared by the action classes in these files; each of them forwards Free, GetAction,
     * GetData, GetIActor, Init and Restart to ActionHelper.
     */
    public interface BaseAction<T extends IAction> {
        default void Free() { ActionHelper.freeAction(this); }

        default Action GetAction() { return ActionHelper.toAction(this); }

        default T GetData() { return (T) ActionHelper.getData(this); }

        default <E extends IActor> E GetIActor() { return (E) ActionHelper.getIActor(this); }

        default void Init(T data) { ActionHelper.initAction(this, data); }

        default void Restart() { ActionHelper.restartAction(this); }

        void Run();
    }
    public static abstract class ITemporal<T extends TemporalAction> extends IAction<T> {
        /**
         * Kept as a string and resolved through acIActor.iParam.XGetNumber when SetAction runs.
         */
        public String duration = "0";

        public IInterpolation iInter = IInterpolation.fade;

        @Override
        public JsonValue ToJson() {
            return JsonFacade.toJsonNull(this);
        }

        @Override
        public void SetAction(T action) {
            // GetFloat reads acIActor, so if acIActor is still null this throws
            // NullPointerException.
            action.setDuration(GetFloat(duration));
            action.setInterpolation(iInter.value);
        }

        public void SetDuration(Object duration) {
            // Stores any value as text, e.g. 0.5 becomes "0.5", which SetAction later reads back
            // through GetFloat.
            this.duration = duration + "";
        }
    }

    //For override
    protected void IRun() {
    }

    //----------------------------------------------------------------------------------------------
    public static class RunAction extends RunnableAction implements BaseAction {
        public RunAction() {
        }

        @Override
        public void Free() {
            ActionHelper.freeAction(this);
        }

        @Override
        public Action GetAction() {
            return ActionHelper.toAction(this);
        }

        @Override
        public IAction GetData() {
            return ActionHelper.getData(this);
        }

        @Override
        public IActor GetIActor() {
            return ActionHelper.getIActor(this);
        }

        @Override
        public void Init(IAction data) {
            ActionHelper.initAction(this, data);
        }

        @Override
        public void Restart() {
            ActionHelper.restartAction(this);
        }

        @Override
        public void Run() {
            // acIActor is set right before IRun, so subclasses can read actor params inside it.
            GetData().acIActor = GetIActor();
            GetData().IRun();
        }

        @Override
        public void run() {
            Run();
        }

        @Override
        public void setActor(Actor actor) {
            super.setActor(actor);
            if (actor == null) {
                Free();
            }
        }
    }

    static ObjectMap<BaseAction, IAction> dataMap = new ObjectMap<>();

    //----------------------------------------------------------------------------------------------
    protected transient IActor acIActor;

    public IAction(String name) {
        super(name);
    }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    public IAction() {
    }

    /**
     * Replaces dataMap with a new empty one, dropping every earlier entry.
     */
    public static void Init() {
        dataMap = new ObjectMap<>();
    }

    /**
     * Subclasses change the action type by overriding GetAction; the cast requires that type to
     * implement BaseAction.
     */
    protected Action BaseGet() {
        Action action = GetAction();
        action.setActor(GetActor());
        ((BaseAction) action).Init(this);
        return action;
    }

    /**
     * Runs synchronously: builds a fresh action, runs it once, then clears its actor, and
     * setActor(null) frees it.
     */
    protected void BaseRun() {
        BaseAction action = (BaseAction) Get();
        action.Run();
        action.GetAction().setActor(null);
    }

    public Action Get() {
        return BaseGet();
    }

    protected Action GetAction() {
        return Actions.action(RunAction.class);
    }

    /**
     * These getters all read acIActor.iParam, so acIActor must be set; GetInt truncates, e.g. 2.7
     * gives 2.
     */
    protected float GetFloat(String var) {
        return acIActor.iParam.XGetNumber(var).floatValue();
    }

    protected int GetInt(String var) {
        return acIActor.iParam.XGetNumber(var).intValue();
    }

    protected String GetString(String var) {
        return acIActor.iParam.XGetString(var);
    }

    public void Run() {
        BaseRun();
    }

    protected void SetAction(T action) {
    }
}
