/*
 * Defines a data-driven wait step whose only effect is to take up time. The duration is kept as a
 * string and turned into a number only when the pooled action is set up. GetAction takes a
 * LocalAction from the scene2d action pool, and SetAction gives it the resolved duration.
 * LocalAction forwards its lifecycle hooks to ActionHelper, which keeps the pooled instance tied
 * to this data object.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;

import app.core.JsonFacade;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.utils.JsonValue;

public class IDelay extends IAction<DelayAction> {
    /**
     * Kept as text so that GetFloat resolves it each time SetAction runs, rather than once at
     * load.
     */
    public String duration = "0";

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    protected void SetAction(DelayAction action) {
        action.setDuration(GetFloat(duration));
    }

    @Override
    public Action GetAction() {
        return Actions.action(LocalAction.class);
    }

    public static class LocalAction extends DelayAction implements BaseAction
    {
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
        public void Init(IAction action) {
            ActionHelper.initAction(this,action);
        }

        @Override
        public void Restart() {
            ActionHelper.restartAction(this);
        }

        /**
         * Left empty because a wait has no end state to jump to.
         */
        @Override
        public void Run() {

        }

        @Override
        public void restart() {
            super.restart();
            Restart();
        }

        @Override
        public void setActor(Actor newActor) {
            super.setActor(newActor);
            // scene2d detaches an action by setting its actor to null, so the instance is released
            // back through ActionHelper at that point.
            if(newActor==null)
                Free();
        }
    }
}
