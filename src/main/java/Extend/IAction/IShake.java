/*
 * Shakes an actor by moving it to a new random offset each frame for a set duration, then moving
 * it back. IShake holds the settings, and its pooled LocalAction reads the offsets from it through
 * GetData and uses the duration copied in SetAction.
 */
package Extend.IAction;

import JalneTor.IObject.IAction.IAction;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.JsonValue;

import app.core.JsonFacade;

public class IShake extends IAction<IShake.LocalAction> {
    public String duration = "0.2";
    public int offsetX = 3, offsetY = 3;

    @Override
    protected void SetAction(LocalAction o) {
        o.duration = GetFloat(duration);
    }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJson(this);
    }

    @Override
    public Action GetAction() {
        // Obtained from the libGDX action pool, hence the public no-argument constructor.
        return Actions.action(LocalAction.class);
    }

    public static class LocalAction extends Action implements BaseAction {
        private float duration, time;
        private int curOffX, curOffY;

        /**
         * use in {@link Actions#action(Class)}
         **/
        public LocalAction() {
        }

        @Override
        public void Run() {

        }

        private void translateLayer(int toX, int toY) {
            actor.moveBy(toX, toY);
        }

        @Override
        public boolean act(float delta) {
            if (time >= duration) {
                // Undoes the last offset so the actor ends where it started.
                translateLayer(-curOffX, -curOffY);
                return true;
            } else {
                // Bounds are inclusive: with offsetX 3 the new x is between -3 and 3.
                int x = MathUtils.random(-((IShake) GetData()).offsetX, ((IShake) GetData()).offsetX);
                int y = MathUtils.random(-((IShake) GetData()).offsetY, ((IShake) GetData()).offsetY);
                // Moving by the difference keeps the total displacement equal to the new offset,
                // so going from (2, -1) to (-3, 1) moves by (-5, 2).
                translateLayer(x - curOffX, y - curOffY);
                curOffX = x;
                curOffY = y;

                time += delta;
                return false;
            }
        }

        @Override
        public void restart() {
            curOffX = 0;
            curOffY = 0;
            time = 0;
        }

        @Override
        public void setActor(Actor actor) {
            super.setActor(actor);
            if (actor == null) Free();
        }
    }
}
