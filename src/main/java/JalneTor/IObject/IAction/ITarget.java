/*
 * Moves an actor each frame toward a coordinate taken from another actor. It either steps a fixed
 * fraction of the gap or interpolates with alpha, and can rotate the actor along that offset. The
 * ITarget object holds the settings. SetAction copies the position spec, the resolved target actor
 * and speed into a pooled LocalAction, which reads the remaining flags through GetData on every
 * act. isLoop decides whether it stops on arrival or keeps following.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IPos;

import com.badlogic.gdx.math.Vector2;

import app.core.JsonFacade;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.JsonValue;

public class ITarget extends IAction<ITarget.LocalAction> {
    public static class LocalAction extends Action implements BaseAction {
        public IPos iPos;
        public IActor target;
        public float speed;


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
            // scene2d passes null when the action is removed from its actor, so the data mapping
            // is dropped here.
            if (actor == null) Free();
        }


        private Vector2 NextPos(Vector2 coord) {
            Vector2 pos = GetIActor().GetPosition(iPos.GetAlign());
            // With speed 0.25, pos (0,0) and target (100,0) this gives (25,0), then (43.75,0) on
            // the next call; the step is per call, because delta is not used.
            if (speed > 0) return new Vector2(coord).sub(pos).scl(speed).add(pos);
            return pos.interpolate(coord, ((ITarget) GetData()).alpha, ((ITarget) GetData()).iInter.value);
        }

        private boolean IsDone() {
            return !((ITarget) GetData()).isLoop;
        }

        @Override
        public void Run() {
            act(0);
        }

        @Override
        public boolean act(float delta) {
            if (iPos != null && target != null && !target.IsRoot()) {
                Vector2 coord = iPos.GetCoord(target, actor.getParent());
                Vector2 pos = NextPos(coord);
                int align = iPos.GetAlign();
                if (!((ITarget) GetData()).freezeX) actor.setX(pos.x, align);
                if (!((ITarget) GetData()).freezeY) actor.setY(pos.y, align);
                if (((ITarget) GetData()).isRotate)
                    GetIActor().GetActor().setRotation(new Vector2(pos).sub(coord).angle() + ((ITarget) GetData()).delAngle);
                // Returning false keeps the action running until the actor is within 0.01 of the
                // coordinate, and alpha 0 skips this wait. After that, isLoop true keeps following
                // forever and false ends the action.
                if (((ITarget) GetData()).alpha != 0 && !pos.epsilonEquals(coord, 0.01f)) return false;
            }
            return IsDone();
        }
    }

    public boolean freezeX, freezeY;
    public IPos iPos = new IPos();
    public float alpha = 0.5f;
    public IInterpolation iInter = IInterpolation.linear;
    public boolean isLoop = true;
    public boolean isRotate;
    public float delAngle = 0;

    /**
     * Only values above 0 select the fixed-fraction step; the default -1 uses the alpha
     * interpolation.
     */
    public float speed = -1;


    @Override
    protected void SetAction(LocalAction action) {
        iPos.SetIActor(acIActor);
        // The ITarget's own iPos is handed over by reference, so every action made from it shares
        // one instance.
        action.iPos = iPos;
        action.target = acIActor.IParentFind(iPos.coordActor);
        action.speed = speed;
    }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    public Action GetAction() {
        return Actions.action(LocalAction.class);
    }
}
