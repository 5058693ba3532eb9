/*
 * Holds an actor's components by name and decides who handles its draw and act. Components live in
 * the serialized iMap, whose add and remove hooks keep a name-keyed ObjectMap in step. Refresh
 * rebuilds that map, reads the super_draw, children_draw and super_act callbacks from the actor's
 * params, refreshes every component, and picks the components named "draw" and "act" as main
 * handlers. Draw and ChildrenDraw go to the main draw component while it is active, otherwise to
 * the fallback callbacks. Refresh must run before drawing so those callbacks are set.
 */
package JalneTor.IObject.IComponent;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IBase;
import JalneTor.IObject.IMap;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

import app.core.Callbacks;
import app.core.JsonFacade;

public class IComponents extends IComponent {
    /**
     * Once set, Update no longer calls the fallback act.
     */
    public transient IComponent actComp;
    public transient IComponent drawComp;
    public IMap<IComponent> iMap;
    /**
     * Name-keyed lookup rebuilt from iMap. A later component with the same name replaces the
     * earlier one.
     */
    private transient final ObjectMap<String, IComponent> map;
    protected transient Callbacks.BiCallback<Batch, Float> super_draw;
    protected transient Callbacks.BiCallback<Batch, Float> children_draw;
    protected transient Callbacks.Callback<Float> super_act;

    public IComponents() {
        super("components");
        iMap = new IMap<>();
        iMap.onAdd = this::Add;
        iMap.onRemove = this::Remove;
        map = new ObjectMap<>();
    }

    public void Add(String key, IComponent component) {
        // Rewriting the name keeps the map key and the component's own name equal.
        component.name = key;
        Add(component);
    }

    public void Add(IComponent component) {
        map.put(component.name, component);
        component.SetIActor(GetIActor());
    }

    public void Remove(IComponent component) {
        Remove(component.name);
    }

    public void Remove(String key) {
        map.remove(key);
    }

    @Override
    public <T extends IComponent> T Get(String key) {
        // Actor params take precedence: if iParam has the key, that value is returned,
        // unchecked-cast to T, instead of the component. A wrong type therefore fails only where
        // the caller uses the result.
        return GetIActor().iParam.Has(key) ? (T) GetIActor().iParam.Get(key) : (T) map.get(key);
    }

    public boolean Has(String key) {
        // Checks only the component map, unlike Get, which also looks at params.
        return map.containsKey(key);
    }

    @Override
    public void Dispose() {
        super_draw = null;
        For(IBase::Dispose);
        map.clear();
    }

    @Override
    public void ChildrenDraw(Batch batch, float parentAlpha) {
        if (drawComp != null && drawComp.active) drawComp.ChildrenDraw(batch, parentAlpha);
        else SuperChildrenDraw(batch, parentAlpha);
    }

    @Override
    public void Draw(Batch batch, float parentAlpha) {
        if (drawComp != null && drawComp.active) drawComp.Draw(batch, parentAlpha);
        else SuperDraw(batch, parentAlpha);
    }

    @Override
    public void DrawDebug(ShapeRenderer debug) {
        For(component -> component.DrawDebug(debug));
    }

    public void For(Callbacks.Callback<IComponent> callback) {
        for (IComponent component : map.values())
            callback.call(component);
    }

    @Override
    public void Refresh() {
        super_draw = GetIActor().iParam.Get("super_draw");
        children_draw = GetIActor().iParam.Get("children_draw");
        super_act = GetIActor().iParam.Get("super_act");
        // drawComp and the map are reset first, so components taken out of iMap no longer draw or
        // update.
        drawComp = null;
        map.clear();
        iMap.For(this::Add);
        For(IComponent::Refresh);
        // Main handlers are chosen by fixed names. A component stored as "draw" takes over
        // drawing, and one stored as "act" suppresses the fallback act.
        SetMainDraw("draw");
        SetMainAct("act");
    }

    @Override
    public void Remove() {
        For(IComponent::Remove);
    }

    @Override
    public void Update(float delta) {
        // With an act component set, the fallback act is skipped even when that component is
        // inactive. All active components still update afterwards.
        if (actComp == null) SuperAct(delta);
        For(component -> {
            if (component.active)
                component.Update(delta);
        });
    }

    @Override
    public void IGroupRefresh() {
        For(IComponent::IGroupRefresh);
    }

    @Override
    public void SetIActor(IActor actor) {
        super.SetIActor(actor);
        // Once the actor is known, every iMap entry is put into the name map.
        for (IComponent component : iMap.list) {
            Add(component);
        }
    }

    public void SetMainDraw(String key) {
        drawComp = Get(key);
    }

    public void SetMainAct(String key) {
        actComp = Get(key);
    }

    @Override
    protected void SuperDraw(Batch batch, float parentAlpha) {
        // The callback is null until Refresh has read it from params, so this must not run before
        // Refresh.
        this.super_draw.call(batch, parentAlpha);
    }

    @Override
    protected void SuperChildrenDraw(Batch batch, float parentAlpha) {
        this.children_draw.call(batch, parentAlpha);
    }

    @Override
    protected void SuperAct(float delta) {
        this.super_act.call(delta);
    }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    public <T extends IComponent> T Find(Class<T> type) {
        for (IComponent component : iMap.list) {
            // Matches the exact class, so subclasses of type are not returned. The first match in
            // iMap order wins, or null if none matches.
            if (component.getClass().equals(type)) {
                return (T) component;
            }
        }
        return null;
    }
}
