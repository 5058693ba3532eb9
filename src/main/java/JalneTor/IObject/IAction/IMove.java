/*
 * Moves the acting actor to a target that an IPos resolves when the action is set up. SetAction
 * works out the destination and its alignment, then passes control to ITemporal. LocalAction is
 * the pooled instance that carries out the move and hands its lifecycle to ActionHelper.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IPos;

import app.core.JsonFacade;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.JsonValue;

public class IMove extends IAction.ITemporal<MoveToAction> {
    public IPos iPos = new IPos("parent");
    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    public void SetAction(MoveToAction action) {
        // Binds the IPos to the current actor before GetPosition, so the target is computed for
        // the actor this action now drives rather than a previous one.
        iPos.SetIActor(acIActor);
        Vector2 pos = iPos.GetPosition();
        action.setPosition(pos.x,pos.y,iPos.GetAlign());
        super.SetAction(action);
    }

    @Override
    public Action GetAction() {
        return Actions.action(LocalAction.class);
    }

    public static class LocalAction extends MoveToAction implements BaseAction
    {
        @Override
        public void Free() {
            ActionHelper.freeAction(this);
        }

        @Override
        public Action GetAction() {
            return  ActionHelper.toAction(this);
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

        @Override
        public void Run() {
            // Skips the animation: begin records the start, and update(1f) puts the actor directly
            // at the end position.
            begin();
            update(1f);
        }

        @Override
        public void restart() {
            super.restart();
            // Restarting must also reach ActionHelper, or the pooled instance would keep stale
            // state for the next run.
            Restart();
        }

        @Override
        public void setActor(Actor newActor) {
            super.setActor(newActor);
            if(newActor==null)
                Free();
        }
    }
}
