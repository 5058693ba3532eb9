/*
 * Makes one layout change to the acting actor, chosen by type. It can set the actor's z-index from
 * stData, or fit the actor inside the ancestor named by stData, either by resizing it or by
 * scaling it.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;

import app.core.JsonFacade;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.JsonValue;

public class IExtendAction extends IAction {
    public Type type=Type.ZIndex;
    public String stData="";
    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    private void FitInBySize(IActor iActor){
        Actor actor = iActor.GetActor();
        float scale = GetFitInScale(iActor);
        actor.setSize(actor.getWidth()*scale,actor.getHeight()*scale);
        // The size has just changed, so the position is recomputed.
        iActor.iPos.Refresh();
    }

    private float GetFitInScale(IActor iActor){
        Actor actor = iActor.GetActor();
        Actor box = iActor.IParentFind(stData).GetActor();
        // Takes the smaller ratio so both sides fit: a 200x100 actor in a 100x100 box gets
        // min(0.5, 1) = 0.5 and ends up 100x50.
        return Math.min(box.getWidth()/actor.getWidth(),box.getHeight()/actor.getHeight());
    }

    @Override
    protected void IRun() {
        switch (type){
            case ZIndex:
                acIActor.GetActor().setZIndex(GetInt(stData));
                break;
            case FitInBySize:
                FitInBySize(acIActor);
                break;
            case FitInByScale:
                acIActor.GetActor().setScale(GetFitInScale(acIActor));
                break;
        }
    }

    public enum Type{
        ZIndex,
        FitInBySize,
        FitInByScale
    }
}
