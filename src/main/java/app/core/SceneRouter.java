/*
 * Wraps one UI group, cloned from a named asset, as a screen that can be shown, hidden, closed and
 * disposed, and keeps every live screen in a static registry keyed by name. initScreens must run
 * before any constructor or static method, since the registry is created there. show and hide only
 * fire the group's preShow or preHide event and action. The group's own endHide run then decides,
 * through onEndHide, whether the screen is detached or disposed.
 */
package app.core;

import JalneTor.IObject.IActor.IFind;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

public class SceneRouter implements IFind {
    /**
     * Ordered by insertion, so the bulk methods visit screens in the order they were created.
     */
    private static ObjectMap<String, SceneRouter> screens;
    /**
     * Set only by close, so onEndHide disposes the group instead of detaching it.
     */
    private boolean closing;
    public String name;
    public IGroup group;
    // root and scene are the group under the names the games use.
    public IGroup root, scene;

    public SceneRouter(String name) {
        this.name = name;
        // Each screen works on its own copy of the stored object, so disposing it leaves the asset
        // intact.
        group = (IGroup) AssetStore.instance.getObject(name).Clone();
        root = scene = group;
        group.SetIRoot(null);
        group.Refresh();
        group.iParam.SetRun("show", this::show);
        group.iParam.SetRun("hide", this::hide);
        bindEvent("startShow");
        bindEvent("endShow");
        bindEvent("startHide");
        group.iParam.SetRun("endHide", () -> {
            onEndHide();
        });
        // A second screen with the same name replaces the first in the registry without disposing
        // it.
        screens.put(name, this);
    }

    public static void disposeAll() {
        if (screens.size > 0) {
            AppData.logEvent("screen_clear");
            // Iterates over an array copy because close and dispose may change the registry during
            // the loop.
            for (SceneRouter screen : screens.values().toArray()) {
                screen.dispose();
            }
            screens.clear();
        }
    }

    public static void closeAll(boolean keepNeverHide) {
        for (SceneRouter screen : screens.values().toArray()) {
            // A screen flagged neverHide is only hidden and stays registered when keepNeverHide is
            // true; every other screen is closed and removed.
            if (keepNeverHide && screen.group.iParam.Get("neverHide", false)) {
                screen.hide();
            } else {
                screen.close();
            }
        }
    }

    public static SceneRouter getOrCreate(String name) {
        if (!screens.containsKey(name)) {
            new SceneRouter(name);
        }
        // The constructor registers itself, so this lookup finds the screen that was just built.
        return screens.get(name);
    }

    // getOrCreate under the names the games use.
    public static SceneRouter getScreen(String name) {return getOrCreate(name);}
    public static SceneRouter getScene(String name) {return getOrCreate(name);}
    public static SceneRouter get(String name) {return getOrCreate(name);}

    public static void hideVisible() {
        for (SceneRouter screen : screens.values().toArray()) {
            // Having a parent is taken to mean the screen is attached and on display.
            if (screen.group.GetActor().hasParent()) {
                screen.hide();
            }
        }
    }

    public static void initScreens() {
        screens = new OrderedMap<>();
    }

    private void bindEvent(String eventName) {
        group.iParam.SetRun(eventName, () -> {
            runEvent(eventName);
        });
    }

    private void runEvent(String eventName) {
        group.iParam.RunEvent(eventName);
    }

    // A closed screen is disposed once hidden; a merely hidden one is only detached.
    private void onEndHide() {
        group.iParam.RunEvent("endHide");
        if (closing) {
            dispose();
        } else {
            group.GetActor().remove();
        }
    }

    @Override
    public IGroup IGroup() {
        return group;
    }

    public void setChangeEvent(String key, String value, Runnable run) {
        group.iParam.SetChangeEvent(key, value, run);
    }

    public void addEvent(String key, String value, Runnable run) {setChangeEvent(key, value, run);}

    // The constructor has already loaded the scene.
    public void load() {}

    public void close() {
        AppData.logEvent(name + "_Close");
        closing = true;
        group.iParam.RunEvent("preHide");
        group.RunAction("preHide");
        // A detached group gets no endHide to trigger disposal, so it is disposed here at once; an
        // attached one is disposed later in onEndHide.
        if (group.GetActor() != null && !group.GetActor().hasParent()) {
            dispose();
        }
        // Removed at once either way, so a later getOrCreate builds a fresh screen even while this
        // one is still finishing its hide.
        screens.remove(name);
    }

    public void dispose() {
        group.RunAction("onDispose");
        group.iParam.RunEvent("onDispose");
        group.Dispose();
    }

    public Group getActor() {
        return (Group) group.GetActor();
    }

    public Group getView() {return getActor();}

    public void hide() {
        AppData.logEvent(name + "_Hide");
        group.iParam.RunEvent("preHide");
        group.RunAction("preHide");
    }

    public void show() {
        AppData.logEvent(name + "_Show");
        group.iParam.RunEvent("preShow");
        group.RunAction("preShow");
    }
}
