/*
 * What the app sets up before libGDX starts (the launcher calls init() in onCreate, before any
 * Gdx service exists): the serializer and the engine's static tables for params and actions, and
 * the table of open screens. Services that need files, preferences or GL are made by
 * app.core.BaseGame.create().
 */
package core;

import JalneTor.IObject.IAction.IAction;
import JalneTor.IObject.IVarPlus;

import app.core.SceneRouter;
import app.core.Serializer;

public final class AppInit {
    private AppInit() {
    }

    public static void init() {
        new Serializer();
        IVarPlus.Init();
        IAction.Init();
        SceneRouter.initScreens();
    }
}
