/*
 * Moves the acting actor along a path built from the points of an IPoints component, and can turn
 * the actor to follow it. GetWays gathers the points, may add the actor's own position, and pads
 * open paths. GetPath wraps the points in CatmullRomSpline. LocalAction rebuilds the path in begin every time
 * it starts, so it picks up changes made to the points before that start.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IComponent.IShape.IPoints;

import app.core.DataStoreUtil;
import app.core.JsonFacade;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

public class IPath extends IAction.ITemporal<IPath.LocalAction>
{
    /**
     * The alignment name, resolved by DataStoreUtil.alignmentOf. It decides which point of the
     * actor is read as its position and which point is placed on the path.
     */
    public String align="";
    public String path="path";
    public String coordPath="";
    public boolean isRotate=false;
    public boolean close=false;
    public boolean startAtActor=false;
    public boolean random=false;
    public float delAngle=0;
    private Path<Vector2> GetPath(){
        return new CatmullRomSpline<>(GetWays(),close);
    }

    protected Vector2[] GetWays(){
        Array<Vector2> ways = GetPoints();
        // The actor's position is read with the same alignment used to place it, so adding it as a
        // point does not make the actor jump.
        Vector2 acPos = acIActor.GetPosition(DataStoreUtil.alignmentOf(align));
        if(random){
            ways.removeValue(acPos,false);
            ways = Array.with(ways.random());
        }
        if(startAtActor)
            ways.insert(0,acPos);
        // A closed path is used as it is; an open one goes through GetPath(ways), which changes
        // ways in place before copying it.
        return close?ways.toArray(Vector2.class):GetPath(ways);
    }

    // Repeats the first and last points so an open path runs through both ends
    public static Vector2[] GetPath(Array<Vector2> ways){
        ways.insert(0,ways.first());
        ways.add(ways.peek());
        return ways.toArray(Vector2.class);
    }


    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }


    @Override
    public Action GetAction() {
        return Actions.action(LocalAction.class);
    }

    protected Array<Vector2> GetPoints(){
        // Points are requested in the coordinates of the actor's parent, the same space that
        // setPosition uses.
        return ((IPoints) acIActor.IParentFind(coordPath).iComponents.Get(path)).GetPoints(acIActor.GetActor().getParent());
    }
    public static class LocalAction extends com.badlogic.gdx.scenes.scene2d.actions.TemporalAction implements BaseAction
    {
        private Path<Vector2> doPath;
        private int align;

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

        @Override
        public void Run() {
            begin();
            update(1f);
        }

        @Override
        protected void begin() {
            // Both are resolved again on every begin, so edits to the IPath take effect on the
            // next start.
            align = DataStoreUtil.alignmentOf(((IPath) GetData()).align);
            doPath = ((IPath) GetData()).GetPath();
        }

        @Override
        public void setActor(Actor newActor) {
            super.setActor(newActor);
            if(newActor==null) Free();
        }

        @Override
        protected void update(float percent) {
            Vector2 pos = new Vector2();
            doPath.valueAt(pos,percent);
            actor.setPosition(pos.x,pos.y,align);
            if(((IPath) GetData()).isRotate){
                doPath.derivativeAt(pos,percent);
                // Rotation is read at the same percent as the position, and delAngle is added on
                // top.
                actor.setRotation(pos.angleDeg()+((IPath) GetData()).delAngle);
            }
        }
    }
}
