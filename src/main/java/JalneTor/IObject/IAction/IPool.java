/*
 * Sets up, or draws from, an actor pool kept by the ancestor IGroup found through coordGroup. With
 * Init, it asks that group to create a pool of fillSize copies of childName. With Obtain, it takes
 * one actor per index, tags it, and runs the nested actions on that actor through SuperRun.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import app.core.CollectionUtil;
import app.core.JsonFacade;

import com.badlogic.gdx.utils.JsonValue;

public class IPool extends IMulAction.IEvent {
    /** <ul>
     *<li>state=Init : khởi tạo pool từ childName với fillSize </li>
     *<li>state=Obtain : dựa vào childName mà obtain </li>
     * </ul>
     *
     */
    public State state=State.Init;
    public String childName="";
    public String fillSize="1";
    public String coordGroup="";
    /**
     * Transient, so it is left out of saved data; IRun looks it up again on every run.
     */
    protected transient IGroup poolIGroup;
    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    private void Obtain(int index,int size) {
        poolIGroup.iParam.XPut(name,index);//pool的name表示现在是第n个obtain
        IActor actor = poolIGroup.Obtain(GetString(childName));
        actor.iParam.XPut("pool_index",index);//表示第几个obtain的
        actor.iParam.XPut("pool_size",size);
        // The tags are written before SuperRun so the nested actions can read pool_index and
        // pool_size.
        SuperRun(actor);
    }

    @Override
    protected void IRun() {
        poolIGroup = ((IGroup) acIActor.IParentFind(coordGroup));
        int size = GetInt(fillSize);
        switch (state){
            case Init:
                poolIGroup.NewPool(GetString(childName),size);
                break;
            case Obtain:
                CollectionUtil.forRange(0,size-1,i->Obtain(i,size));
                break;
        }

    }

    public String note(){
        return "sau khi obtain sẽ có: pool_index, pool_size=fillSize. và poolGroup sẽ có (name)->index";
    }

    public enum State{
        Init,
        Obtain
    }
}
