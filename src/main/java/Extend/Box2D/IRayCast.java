/*
 * Casts a ray between two actors, found by name through the owner actor's IParentFind, and runs
 * "onRayCast" with the hit actor and point stored as params, or "reset" when nothing is hit.
 * Refresh must run before Update, because it resolves both actors, copies the filter settings into
 * the RayCast, and registers the "raycast" routine that Update calls.
 */
package Extend.Box2D;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IComponent.IComponent;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;

import app.core.JsonFacade;

public class IRayCast extends IComponent {

    /**
     * These filter values reach rayCast only when Refresh runs, so changing them later has no
     * effect until the next Refresh.
     */
    public int category = 1;
    public int mark = -1;
    public String startActor = "start";
    public String endActor = "end";
    public boolean update = true;
    public boolean isSensor;

    @Override
    public JsonValue ToJson(){
        return JsonFacade.toJsonNull(this);
    }

    public String note(){
        return "onRayCast, reset. param:hitActor,pointX,pointY";
    }

    private transient IActor start,end;
    private final transient RayCast rayCast = new RayCast(name);
    private void RayCast(){
        rayCast.SetPoint(start.GetStagePosition(Align.center),
                end.GetStagePosition(Align.center));
        String event;
        // The callback stores hitActor before pointX and pointY. The event is chosen from
        // RunClosest's boolean result.
        if (rayCast.RunClosest((IBody body, Vector2 point) -> {
            iActor.iParam.XPut("hitActor",body.GetIActor());
            iActor.iParam.XPut_RunEvent("pointX",point.x);
            iActor.iParam.XPut_RunEvent("pointY",point.y);
        })) event = "onRayCast";
        else event = "reset";
        iActor.Run(event);
    }

    @Override
    public void Refresh(){
        rayCast.mark = mark;
        rayCast.category= category;
        rayCast.isSensor = isSensor;
        start = iActor.IParentFind(startActor);
        end = iActor.IParentFind(endActor);
        // The cast is registered by name, so code other than Update can also trigger it through
        // iParam.
        iActor.iParam.SetRun("raycast",this::RayCast);
    }

    @Override
    public void Update(float tpf) {
        // When update is false, the cast runs only if "raycast" is run from somewhere else.
        if (update)iActor.iParam.Run("raycast");
    }
}
