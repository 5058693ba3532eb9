/*
 * Repeats a group of child actions a set number of times on an actor and publishes the current
 * iteration into the actor's params under this action's name. SetAction configures a pooled
 * LocalAction with the actor, the counter key, the count read from value, and a wrapper that holds
 * every child in iMap. During play, LocalAction's delegate advances the wrapper each frame and
 * restarts it after each pass until the count is reached. Run instead runs the children
 * synchronously, once per iteration.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.utils.JsonValue;

import app.core.Callbacks;
import app.core.CollectionUtil;
import app.core.JsonFacade;

public class IRepeat extends IMulAction<IRepeat.LocalAction> {
    /**
     * A negative count repeats forever during play, and Run then does nothing; a count of 0
     * finishes at once.
     */
    public String value = "-1";


    ///////////////////////////////////////////////////
    @Override
    protected void SetAction(IRepeat.LocalAction action) {
        action.iActor = acIActor;
        action.countVar = name;
        action.setCount(GetInt(value));
        action.setAction(GetRepeatAction());
    }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }


    private Action GetRepeatAction() {
        ParallelAction repeat = (ParallelAction) NewAction();
        // Each child's Get result is added to the wrapper in iMap order.
        iMap.For(iAction -> repeat.addAction(iAction.Get()));
        return repeat;
    }

    /**
     * Gives LocalAction.Run access to IMulAction.Run, since this class overrides Run with BaseRun.
     */
    private void SuperRun() {
        super.Run();
    }

    @Override
    public Action Get() {
        return BaseGet();
    }

    @Override
    public Action GetAction() {
        return Actions.action(LocalAction.class);
    }

    @Override
    public void Run() {
        BaseRun();
    }


    public static class LocalAction extends DelegateAction implements IAction.BaseAction {
        private String countVar;
        private int count, repeatCount;
        private int executedCount;
        private IActor iActor;
        private boolean finished;

        {
            count = -1;
        }


        /**
         * Publishes the counter. With more than one repetition, executedCount is written later
         * through Callbacks.run. With exactly one repetition and a trailing number in countVar,
         * that number is stripped from the key and written as the value: if "item5" yields 5, the
         * entry "item" is set to 5.
         */
        private void RepeatCount() {
            if (repeatCount < 0) return;

            if (count == repeatCount) return;
            count = executedCount;

            if (repeatCount > 1) {
                Callbacks.run(() -> iActor.iParam.XPut_RunEvent(countVar, executedCount));
            } else {
                int suffixId = CollectionUtil.parseTrailingInt(countVar);
                if (suffixId < 0)
                    iActor.iParam.XPut_RunEvent(countVar, executedCount);
                else {
                    iActor.iParam.XPut_RunEvent(countVar.replace("" + suffixId, ""), suffixId);
                }
            }
        }

        @Override
        public void Run() {
            if (repeatCount < 0) return;
            // Each index from 0 to repeatCount-1 is published before its pass, so the children can
            // read the current iteration.
            for (int i = 0; i < repeatCount; i++) {
                iActor.iParam.XPut_RunEvent(countVar, i);
                ((IRepeat) GetData()).SuperRun();
            }
        }

        @Override
        protected boolean delegate(float delta) {
            // Finishes immediately when the count is 0, because executedCount starts at 0.
            if (executedCount == repeatCount) return true;

            RepeatCount();
            if (action.act(delta)) {
                // finish() ends the loop at the next completion of the wrapped action rather than
                // cutting it off.
                if (finished) return true;

                // A negative count is never counted up, so it never matches repeatCount and the
                // loop never ends.
                if (repeatCount > 0)
                    executedCount++;

                if (executedCount == repeatCount)
                    return true;
                // Restarting the wrapped action makes the next pass start from its beginning.
                if (action != null)
                    action.restart();
            }

            return false;
        }

        public void finish() {
            finished = true;
        }

        public int getCount() {
            return repeatCount;
        }

        @Override
        public void restart() {
            // Resets the counters so a pooled or reused instance starts again from iteration 0,
            // and count -1 makes the counter publish again.
            super.restart();
            executedCount = 0;
            count = -1;
            finished = false;
        }

        @Override
        public void setActor(Actor actor) {
            super.setActor(actor);
            if (actor == null)
                Free();
        }

        public void setCount(int count) {
            this.repeatCount = count;
        }
    }


}
