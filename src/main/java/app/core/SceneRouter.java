package app.core;

import JalneTor.IObject.IActor.IFind;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.scenes.scene2d.e_2;
import com.badlogic.gdx.utils.d0_2;
import com.badlogic.gdx.utils.f0_2;

public class SceneRouter implements IFind {
    private static d0_2<String, SceneRouter> screens;
    private boolean closing;
    public String name;
    public IGroup group;

    public SceneRouter(String name) {
        this.name = name;
        group = (IGroup) AssetStore.instance.getObject(name).Clone();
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
        screens.s(name, this);
    }

    public static void disposeAll() {
        if (screens.n > 0) {
            AppData.logEvent("screen_clear");
            for (SceneRouter screen : screens.A().m()) {
                screen.dispose();
            }
            screens.clear();
        }
    }

    public static void closeAll(boolean keepNeverHide) {
        for (SceneRouter screen : screens.A().m()) {
            if (keepNeverHide && (Boolean) screen.group.iParam.Get("neverHide", false)) {
                screen.hide();
            } else {
                screen.close();
            }
        }
    }

    public static SceneRouter getOrCreate(String name) {
        if (!screens.h(name)) {
            new SceneRouter(name);
        }
        return screens.m(name);
    }

    public static void hideVisible() {
        for (SceneRouter screen : screens.A().m()) {
            if (screen.group.GetActor().hasParent()) {
                screen.hide();
            }
        }
    }

    public static void initScreens() {
        screens = new f0_2<>();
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

    public void close() {
        AppData.logEvent(name + "_Close");
        closing = true;
        group.iParam.RunEvent("preHide");
        group.RunAction("preHide");
        if (!group.GetActor().hasParent()) {
            dispose();
        }
        screens.w(name);
    }

    public void dispose() {
        group.RunAction("onDispose");
        group.iParam.RunEvent("onDispose");
        group.Dispose();
    }

    public e_2 getActor() {
        return (e_2) group.GetActor();
    }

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
