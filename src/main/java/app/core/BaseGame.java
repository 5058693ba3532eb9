/*
 * The libGDX application the game (app.games.GameRegistry) extends. create() sets up the app's
 * services on the GL thread, in the order they need each other (core.AppInit.init() has already
 * set up the engine's static tables): the "Save" preferences, the JSON reader with its defaults,
 * the translation table (the LocalData that params read), audio, the stages at the 720x1280
 * design size, and the asset store with the index of the packages ("index.json" among the app's
 * assets). Then the game sets up its loaders and starts. The other callbacks drive the stages and
 * fire AppData's app events.
 */
package app.core;

import JalneTor.AssetData.AssetData;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.ScreenUtils;

public abstract class BaseGame implements ApplicationListener {
    private static final int DESIGN_WIDTH = 720, DESIGN_HEIGHT = 1280;

    @Override
    public void create() {
        new Callbacks();
        JsonHelper.init();
        new Translator();
        new AudioManager();
        new StageManager(DESIGN_WIDTH, DESIGN_HEIGHT, new SpriteBatch());
        // The store is an actor: on a stage, it steps the loading that loadWithProgress queues.
        StageManager.instance.getUiStage().addActor(new AssetStore());
        AssetStore.instance.setData(new AssetData(Gdx.files.internal("index.json")));
        setupLoaders();
        start();
    }

    // The game's hooks: its own asset loaders, then what it opens first.
    protected abstract void setupLoaders();

    protected abstract void start();

    @Override
    public void render() {
        ScreenUtils.clear(0, 0, 0, 1);
        StageManager.instance.act(Gdx.graphics.getDeltaTime());
        StageManager.instance.getUiStage().draw();
    }

    @Override
    public void resize(int width, int height) {
        StageManager.instance.resize(width, height);
        AppData.fireEvent(AppData.AppEvent.onResize);
    }

    @Override
    public void pause() {
        AppData.pauseGame();
    }

    @Override
    public void resume() {
        AppData.resumeGame();
    }

    @Override
    public void dispose() {
        AppData.fireEvent(AppData.AppEvent.onDispose);
        SceneRouter.disposeAll();
        AssetStore.instance.Dispose();
        StageManager.instance.dispose();
    }
}
