/*
 * An action made of named child actions (iMap). Get builds a sequence of the children's actions,
 * so they play one after another; Run runs the children at once, in order. IEvent is the base of
 * the actions that run their children when something happens (SuperRun): at once (Immediate) or
 * added to the acting actor (AddAction).
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IMap;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.JsonValue;

import app.core.JsonFacade;

public class IMulAction<T extends Action> extends IAction<T> {
    public IMap<IAction> iMap = new IMap<>();

    public enum RunType {
        Immediate,
        AddAction
    }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    /** The child of that name, or null. */
    public IAction Get(String name) {
        return iMap.Find(name);
    }

    /** The child of that name, or the first one of that name further down. */
    public IAction Find(String name) {
        IAction found = Get(name);
        for (int i = 0; found == null && i < iMap.list.size; i++) {
            if (iMap.list.get(i) instanceof IMulAction) found = ((IMulAction<?>) iMap.list.get(i)).Find(name);
        }
        return found;
    }

    protected Action NewAction() {
        return Actions.sequence();
    }

    @Override
    public Action Get() {
        SequenceAction sequence = (SequenceAction) NewAction();
        iMap.For(child -> sequence.addAction(child.Get()));
        return sequence;
    }

    @Override
    public void Run() {
        iMap.For(IAction::Run);
    }

    @Override
    public void SetIActor(IActor iActor) {
        super.SetIActor(iActor);
        iMap.For(child -> child.SetIActor(iActor));
    }

    public static class IEvent extends IMulAction {
        public RunType runType = RunType.AddAction;

        @Override
        public JsonValue ToJson() {
            return JsonFacade.toJsonNull(this);
        }

        @Override
        public Action Get() {
            return BaseGet();
        }

        @Override
        public void Run() {
            BaseRun();
        }

        protected void SuperRun() {
            SuperRun(acIActor);
        }

        /** Runs the children on target: at once, or added to its actor, as runType says. */
        protected void SuperRun(IActor target) {
            IActor owner = iActor;
            for (int i = 0; i < iMap.list.size; i++) {
                IAction child = (IAction) iMap.list.get(i);
                child.SetIActor(target);
                if (runType == RunType.Immediate) child.Run();
                else target.GetActor().addAction(child.Get());
                child.SetIActor(owner);
            }
        }
    }
}
