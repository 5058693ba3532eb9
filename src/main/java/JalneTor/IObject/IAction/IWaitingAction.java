/*
 * Starts a named action on another actor and then waits until that action ends before finishing
 * itself, so a sequence can pause on another actor's action. The action name and target are read
 * from the running actor's params on the first act call. restart clears the started action so the
 * next run starts it again.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.JsonValue;

import app.core.JsonFacade;

public class IWaitingAction extends IAction<IWaitingAction.LocalAction> {
    public static class LocalAction extends Action implements IAction.BaseAction {
        private Action action;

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
        public void Init(IAction iAction) {
            ActionHelper.initAction(this, iAction);
        }

        @Override
        public void Restart() {
            ActionHelper.restartAction(this);
        }

        @Override
        public void setActor(Actor actor) {
            super.setActor(actor);
            if (actor == null) Free();
        }


        private void Start() {
            IActor iActor = GetIActor();
            // Both strings are resolved against the params of the actor running this wait, before
            // iActor is switched to the target.
            String name = iActor.iParam.XGetString(((IWaitingAction) GetData()).xName);
            iActor = iActor.IParentFind(iActor.iParam.XGetString(((IWaitingAction) GetData()).coordActor));
            iActor.Do(name, action = iActor.iAction.Get(name).Get());
        }

        @Override
        public boolean act(float delta) {
            if (action == null) Start();
            // The started action loses its actor once it completes or is removed, and that is what
            // ends the wait.
            return action.getActor() == null;
        }

        @Override
        public void restart() {
            action = null;
        }

        /**
         * Empty, so running it directly does nothing; only act starts the wrapped action.
         */
        @Override
        public void Run() {
        }
    }

    public String xName = "";
    public String coordActor = "";


    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    protected Action GetAction() {
        return Actions.action(LocalAction.class);
    }
}
