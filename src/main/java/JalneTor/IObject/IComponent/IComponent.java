/*
 * Base class for components attached to an IActor. Each component reaches its owner's IComponents
 * container and, by default, forwards drawing and lookups back to it, so a subclass overrides only
 * the hooks it needs. The lifecycle hooks Refresh, Update, Remove and OnNew do nothing here.
 */
package JalneTor.IObject.IComponent;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IObject;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.utils.JsonValue;

import app.core.AppData;
import app.core.JsonFacade;
import app.core.Serializer;

public class IComponent extends IObject {
    /**
     * IComponents skips inactive components in Update and when routing draws to its main draw
     * component.
     */
    public boolean active=true;
    /**
     * Filled lazily from the owning actor on first use, and transient so it is not serialized.
     */
    protected transient IComponents parentComp;

     public IComponent(){
        // The converter is registered only in editor mode, and only by this constructor; the
        // name-only constructor never registers it.
        if (IActor.editor_mode) {
            var self=this;
            // in the editor, react to value changes and reselect the component
            Serializer.putConverter(this,"editor_onchange",o->{
                self.Editor_OnChangeValue();
                AppData.instance.runListener("reselect_comp");
            });
        }
    }

    public IComponent(String name) {
        super(name);
    }
    protected IComponents GetParentComp(){
        // The owning IActor must already be set. The lookup runs once, and later calls reuse the
        // cached container.
        if(parentComp ==null) parentComp =GetIActor().iComponents;
        return parentComp;
    }
    public <T extends IComponent> T Get(String path){
      return   GetParentComp().Get(path);
    }

    protected void Editor_OnChangeValue() {

    }

    public void IGroupRefresh(){

    }
    public void OnNew(){

    }
    public void Draw(Batch batch, float parentAlpha){
        // The default draw defers to the container, which calls the super_draw callback taken from
        // the actor's params.
        GetParentComp().SuperDraw(batch,parentAlpha);
    }
    public void DrawDebug(ShapeRenderer debug){

    }
    public void Update(float delta){

    };


    public void Refresh() {

    }

    public void Remove() {

    }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    public <T extends IComponent> T Get(String path,Class<T> type) {
        // The class argument only fixes T for the caller and is not checked at runtime; the lookup
        // is the same as Get(path).
        return Get(path);
    }

    protected void SuperDraw(Batch batch, float parentAlpha) {
        GetParentComp().SuperDraw(batch,parentAlpha);
    }
    protected void SuperAct(float delta) {
        GetParentComp().SuperAct(delta);
    }
    protected void SuperChildrenDraw(Batch batch, float parentAlpha) {
        GetParentComp().SuperChildrenDraw(batch,parentAlpha);
    }

    public void ChildrenDraw(Batch batch, float parentAlpha) {
        GetParentComp().ChildrenDraw(batch,parentAlpha);
    }
}
