/*
 * Turns an event into a trigger for the nested actions. IRun checks eventType once and registers a
 * hook on the acting actor, and every hook ends in SuperRun. Frame, group-refresh and removal
 * events use an anonymous IComponent named after this action. Pointer and gesture events use a
 * scene2d listener. Parameter events subscribe through the actor's iParam or AppData.instance.
 * Each IRun call registers a new hook and nothing here removes one, so after two runs every later
 * event fires SuperRun twice.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IComponent.IComponent;

import app.core.AppData;
import app.core.JsonFacade;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;

public class IEventAction extends IMulAction.IEvent
{
    /**
     * Defaults to Update, so an unconfigured event reruns its children on every Update call of the
     * added component.
     */
    public EventType eventType = EventType.Update;
    /**
     * Picks whether ParamEvent and SetRun subscribe through the actor's own iParam (Local) or
     * AppData.instance (Global); other event types ignore it.
     */
    public ParamType paramType;
    public String param;
    public IEventAction() {
        runType = IMulAction.RunType.Immediate;
        paramType = ParamType.Local;
        param="";
    }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    @Override
    protected void IRun() {
        final Actor actor = acIActor.GetActor();
        EventListener listener=null;
        switch (eventType){
            case IGroupRefresh:
                acIActor.iComponents.Add(new IComponent(name)
                {
                    @Override
                    public JsonValue ToJson() {
                        return JsonFacade.toJsonNull(this);
                    }

                    @Override
                    public void IGroupRefresh() {
                        SuperRun();
                    }
                });break;
            case Update:
                acIActor.iComponents.Add(new IComponent(name)
                {
                    @Override
                    public JsonValue ToJson() {
                        return JsonFacade.toJsonNull(this);
                    }

                    @Override
                    public void Update(float delta) {
                        SuperRun();
                    }
                });break;
            case Remove:
                acIActor.iComponents.Add(new IComponent(name)
                {
                    @Override
                    public JsonValue ToJson() {
                        return JsonFacade.toJsonNull(this);
                    }

                    @Override
                    public void Remove() {
                        SuperRun();
                    }
                });break;
            case Clicked:
                listener=new ClickListener(){
                                 @Override
                                 public void clicked(InputEvent event, float x, float y) {
                                     // Any click with a non-zero event.getButton() is dropped before
                                     // logging or running.
                                     if(event.getButton()!=0)
                                         return;
                                     // Logs only when iMap is non-empty; a root named menu and an
                                     // actor named play log menu_play_clicked.
                                     if(iMap.Size()>0){
                                         AppData.logEvent(acIActor.GetIRoot().name+"_"+
                                                 acIActor.name+"_clicked");
                                     }
                                     SuperRun();
                                 }
                             };break;
            case Enter:
                listener=new ClickListener(){
                                 @Override
                                 public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                                     SuperRun();
                                 }
                             };break;
            case Exit:
                listener=new ClickListener(){
                                 @Override
                                 public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                                     SuperRun();
                                 }
                             };break;
            case TouchDown: listener=new ClickListener(){
                                           @Override
                                           public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                               // Only pointer 0 is claimed, and returning false
                                               // lets other pointers reach other listeners. The
                                               // local coordinates are stored as touchX and touchY
                                               // before SuperRun so the nested actions can read
                                               // them.
                                               if(pointer!=0) return false;
                                               acIActor.iParam.XPut("touchX",x);
                                               acIActor.iParam.XPut("touchY",y);
                                               SuperRun();
                                               return true;
                                           }
                                       };break;
            case TouchDragged: listener=new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // The touch must be claimed here, because scene2d sends touchDragged only to a
                    // listener whose touchDown returned true.
                    return pointer==0;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    // Each drag overwrites dragX and dragY with the latest local position and then
                    // reruns the children.
                    acIActor.iParam.XPut("dragX",x);
                    acIActor.iParam.XPut("dragY",y);
                    SuperRun();
                }
            };break;
            case TouchUp: listener=new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Same claim as for drags; without it touchUp would never reach this listener.
                    return pointer==0;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    acIActor.iParam.XPut("upX",x);
                    acIActor.iParam.XPut("upY",y);
                    SuperRun();
                }
            };break;
            case Pan: listener=new ActorGestureListener(){
                @Override
                public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                    // Stores the per-event movement, not a running total, so pans of 3 and then 4
                    // leave panX at 4.
                    acIActor.iParam.XPut("panX",deltaX);
                    acIActor.iParam.XPut("panY",deltaY);
                    SuperRun();
                }
            };break;
            case ParamEvent:
                // The value of the param entry is the key that is watched: if param is target and
                // target holds score, changes to score trigger the children.
                String finalParam = acIActor.iParam.XGetString(param);
                switch (paramType){
                    case Local: acIActor.iParam.SetChangeEvent(finalParam,name,this::SuperRun);break;
                    case Global: AppData.instance.SetChangeEvent(finalParam,name,this::SuperRun);break;
                }
                break;
            case SetRun:
                switch (paramType){
                    // Unlike ParamEvent, param itself is the key here, with no lookup in iParam
                    // first.
                    case Local: acIActor.iParam.SetRun(param,this::SuperRun);break;
                    case Global: AppData.instance.SetRun(param,this::SuperRun);break;
                }
                break;
        }
        // Only the input cases set listener; the component and parameter cases leave it null.
        if(listener!=null)
            actor.addListener(listener);
    }

    public enum EventType{
        IGroupRefresh,
        Update,
        Remove,
        Clicked,
        Enter,
        Exit,
        TouchDown,
        TouchDragged,
        TouchUp,
        Pan,
        ParamEvent,
        SetRun
    }

    public enum ParamType{
        Local,
        Global
    }
}
