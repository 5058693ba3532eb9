/*
 * Drives an actor's rotation, scale, color or alpha toward a target using a pooled scene2d
 * temporal action. GetAction picks one of four nested action classes from type. SetAction then
 * fills in the target: numbers and vectors are resolved through the IParam of the actor named by
 * valueActor, and the color comes from hexColor. Each nested class can also jump straight to its
 * end state through Run, calls the BaseAction Restart hook when restarted, and calls Free once it
 * is detached from its actor.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IParam;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.JsonValue;

import app.core.JsonFacade;

import com.badlogic.gdx.graphics.Color;

public class IProperty extends IAction.ITemporal {
    public enum Type {Rotate, NearRotate, Scale, Color, Alpha}

    /**
     * An expression that is resolved only when SetAction runs: a number for Rotate, NearRotate and
     * Alpha, or a vector for Scale.
     */
    public String value = "0";          //value, number, vector2
    /**
     * Names the actor, searched from acIActor with IParentFind, whose params resolve value.
     */
    public String valueActor = "";
    public String hexColor = Color.WHITE.toString();
    public Type type = Type.Rotate;


    ///////////////////////////////////////////////////
    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    public Action GetAction() {
        Class aClass;
        // NearRotate shares AcRotate with Rotate; SetAction tells them apart by setting the
        // nearest flag.
        if (type == Type.Rotate || type == Type.NearRotate)
            aClass = AcRotate.class;
        else if (type == Type.Scale)
            aClass = AcScale.class;
        else if (type == Type.Color)
            aClass = AcColor.class;
        else
            aClass = AcAlpha.class;
        // Actions.action obtains an instance of the chosen class from the libGDX pool instead of
        // allocating a new one.
        return Actions.action(aClass);
    }


    @Override
    protected void SetAction(Action action) {
        // The result of the lookup is used without a null check, so valueActor must name an actor
        // that IParentFind can find.
        IParam ip = acIActor.IParentFind(valueActor).iParam;
        if (action instanceof AcRotate) {
            ((AcRotate) action).nearest = type == Type.NearRotate;
            ((AcRotate) action).setRotation(ip.XGetNumber(value).floatValue());
        }
        // The test is against ScaleToAction rather than AcScale, so any ScaleToAction subclass
        // gets the scale.
        if (action instanceof ScaleToAction) {
            Vector2 scale = ip.XGetVector2(value);
            ((ScaleToAction) action).setScale(scale.x, scale.y);
        }
        if (action instanceof ColorAction)
            ((ColorAction) action).setEndColor(Color.valueOf(hexColor));
        if (action instanceof AlphaAction)
            ((AlphaAction) action).setAlpha(ip.XGetNumber(value).floatValue());

        // The cast holds because all four nested classes extend TemporalAction subclasses.
        super.SetAction((TemporalAction) action);
    }


    public static class AcRotate extends RotateToAction implements IAction.BaseAction {
        public boolean nearest;

        /**
         * Returns whichever candidate is closer to nearerThan; on a tie it returns value2.
         */
        private float GetBestDegree(float value1, float value2, float nearerThan) {
            boolean isNear = Math.abs(value1 - nearerThan) < Math.abs(value2 - nearerThan);
            return isNear ? value1 : value2;
        }


        /**
         * Tries the goal and the goal plus or minus one full turn, and keeps the one closest to
         * the current rotation. Example: current 350 and goal 10 give 370, because 370 is 20
         * degrees away while 10 is 340 away. Only one turn either way is tried.
         */
        private float GetNearDegree(float goalDegree) {
            if (nearest == false) return goalDegree;

            float currentDegree = actor.getRotation();
            float fullTurn = 360;

            float nearestDegree = GetBestDegree(goalDegree, goalDegree + fullTurn, currentDegree);
            nearestDegree = GetBestDegree(nearestDegree, goalDegree - fullTurn, currentDegree);

            return nearestDegree;
        }


        @Override
        public void Run() {
            // Applies the end state at once: begin records the start value, and update(1) sets the
            // actor to the final value.
            begin();
            update(1);
        }

        @Override
        protected void begin() {
            // The target is adjusted before super.begin, so the whole tween runs toward the
            // nearest equivalent angle.
            setRotation(GetNearDegree(getRotation()));
            super.begin();
        }

        @Override
        public void restart() {
            super.restart();
            Restart();
        }

        @Override
        public void setActor(Actor actor) {
            super.setActor(actor);
            // scene2d calls setActor(null) when the action is removed from its actor, so this is
            // where the action is freed.
            if (actor == null)
                Free();
        }
    }


    public static class AcScale extends ScaleToAction implements IAction.BaseAction {
        @Override
        public void Run() {
            begin();
            update(1);
        }

        @Override
        public void restart() {
            super.restart();
            Restart();
        }

        @Override
        public void setActor(Actor actor) {
            super.setActor(actor);
            if (actor == null)
                Free();
        }
    }


    public static class AcColor extends ColorAction implements IAction.BaseAction {
        @Override
        public void Run() {
            // Sets the end color directly on the IActor instead of running begin and update.
            GetIActor().SetColor(getEndColor());
        }

        @Override
        public void restart() {
            super.restart();
            Restart();
        }

        @Override
        public void setActor(Actor actor) {
            super.setActor(actor);
            if (actor == null)
                Free();
        }
    }


    public static class AcAlpha extends AlphaAction implements IAction.BaseAction {
        @Override
        public void Run() {
            begin();
            update(1);
        }

        @Override
        public void restart() {
            super.restart();
            Restart();
        }

        @Override
        public void setActor(Actor actor) {
            super.setActor(actor);
            if (actor == null)
                Free();
        }
    }


}
