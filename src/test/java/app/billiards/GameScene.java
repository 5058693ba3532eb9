package app.billiards;

import Extend.Box2D.IBody;
import Extend.Box2D.IBox2DComp;

import JalneTor.AssetData.AssetData;
import JalneTor.IObject.IAction.IAction;
import JalneTor.IObject.IAction.XAction;
import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IActor.ITable;
import JalneTor.IObject.IComponent.IShape.ICircle;
import JalneTor.IObject.EngineTestScene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.mock.audio.MockSound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import app.core.AppData;
import app.core.AssetStore;
import app.core.AudioManager;
import app.core.Callbacks;
import app.core.GlApp;
import app.core.SceneRouter;

import java.lang.reflect.Proxy;

import org.junit.rules.ExternalResource;

/**
 * Test helper for the games: a small scene built in code with the names a game looks up. The root
 * has game_name, turnID 0, score1/score2 0, a child "end" (action show_end) and a group "board".
 * Scene actions the game runs are added with {@link #action}: each run is logged as "actor.action"
 * and may run a test hook (what the scene data would do, e.g. nextTurn flipping turnID).
 */
public final class GameScene {
	public final IGroup root;
	public final IGroup board;
	public final Array<String> log = new Array<>();

	/** A scene action that logs its run and then runs a hook. */
	static final class Hook extends IAction {
		transient Runnable run;
		transient Array<String> log;

		@Override
		protected void IRun() {
			log.add(acIActor.name + "." + name);
			if (run != null) run.run();
		}
	}

	/** The GL stand-in (app.core.GlApp) for a test class, as its @ClassRule: gl.run(step) runs a step on its loop. */
	public static final class Gl extends ExternalResource {
		private GlApp app;

		@Override
		protected void before() {
			app = new GlApp();
		}

		@Override
		protected void after() {
			app.exit();
		}

		public void run(Runnable step) throws Throwable {
			app.run(step);
		}
	}

	/** The engine's static set-up; game_mode "bot" or another value (two humans). */
	public static void setUp(String gameMode) {
		EngineTestScene.setUp();
		AppData.instance.XPut("game_mode", gameMode);
	}

	/** A new scene on root(gameName, boardChildren). */
	public GameScene(String gameName, IActor... boardChildren) {
		this(root(gameName, boardChildren));
	}

	/** A scene around a given root (built or not, e.g. a screen's), with its board and end. */
	public GameScene(IGroup root) {
		this.root = root;
		board = root.FindIGroup("board");
		IActor end = root.FindIActor("end");
		if (end != null) action(end, "show_end");
	}

	/**
	 * A game's root: game_name, turnID 0, score1/score2 0, children "board" and "end"; gameName
	 * also keys the stored win rate, which starts at the default here.
	 */
	public static IGroup root(String gameName, IActor... boardChildren) {
		Callbacks.instance.putFloat(gameName + "_winRate", 0.5f);
		Callbacks.instance.putInt(gameName + "_total", 0);
		return param(group("root", group("board", boardChildren), actor("end")), "game_name", gameName, "turnID", 0, "score1", 0, "score2", 0);
	}

	/**
	 * Serves the scenes as screens under their names: writes them as the JSON objects of a package
	 * "turns" under target/, loads it into a new AssetStore and starts SceneRouter's screen list.
	 * Runs on the GL stand-in (app.core.GlApp). Hooks are added to the screens SceneRouter makes.
	 */
	public static void screens(IGroup... scenes) {
		FileHandle dir = Gdx.files.local("target/turns-packs");
		dir.deleteDirectory();
		dir.child("index.json").writeString("{\"turns\": \"\"}", false);
		for (IGroup scene : scenes)
			dir.child("turns/object/" + scene.name + ".json").writeString(scene.ToJson().toJson(JsonWriter.OutputType.json), false);
		AssetStore store = new AssetStore();
		store.setData(new AssetData(Gdx.files.internal("target/turns-packs/index.json")));
		store.load("turns");
		SceneRouter.initScreens();
	}

	/** Builds the scene2d actors; call after adding the actions, before constructing the game. */
	public IGroup build() {
		root.Refresh();
		return root;
	}

	public static IActor actor(String name) {
		IActor a = new IActor();
		a.name = name;
		return a;
	}

	public static IGroup group(String name, IActor... children) {
		return fill(new IGroup(), name, children);
	}

	public static ITable table(String name, int column, IActor... children) {
		ITable t = fill(new ITable(), name, children);
		t.column = column;
		return t;
	}

	private static <T extends IGroup> T fill(T g, String name, IActor... children) {
		g.name = name;
		g.iMap.list.addAll(children);
		return g;
	}

	/** Scene-data params (key, value pairs) as the JSON would hold them. */
	public static <T extends IActor> T param(T a, Object... pairs) {
		for (int i = 0; i < pairs.length; i += 2) a.iParam.dataMap.put((String) pairs[i], "" + pairs[i + 1]);
		return a;
	}

	/** Logged scene actions without a hook. */
	public GameScene action(IActor a, String... names) {
		for (String name : names) action(a, name, null);
		return this;
	}

	public GameScene action(IActor a, String name, Runnable run) {
		Hook hook = new Hook();
		hook.name = name;
		hook.run = run;
		hook.log = log;
		a.iAction.iMap.list.add(hook);
		if (a.GetActor() != null) a.iAction.SetIActor(a);
		return this;
	}

	/** A scene action that runs the actor's own hook of that name, as scene data does with XAction. */
	public static void forward(IActor a, String name, String hook) {
		XAction x = new XAction();
		x.name = name;
		x.xName = hook;
		a.iAction.iMap.list.add(x);
	}

	/** A scene XAction of the type on the actor, acting on its target (a name found from it), e.g. Visible "false". */
	public static void forward(IActor a, String name, XAction.Type type, String xName, String target) {
		forward(a, name, xName);
		XAction x = (XAction) a.iAction.iMap.list.peek();
		x.type = type;
		x.coordActor = target;
	}

	/** The touch listener a game put on the actor: tests call touchDown/touchDragged/touchUp on it. */
	public static InputListener input(Actor a) {
		for (Object l : a.getListeners()) if (l instanceof InputListener) return (InputListener) l;
		return null;
	}

	/** A tap on the actor at (x, y) in its own coordinates, pointer 0. */
	public static void tap(Actor a, float x, float y) {
		InputListener l = input(a);
		if (l.touchDown(new InputEvent(), x, y, 0, 0)) l.touchUp(new InputEvent(), x, y, 0, 0);
	}

	/** Puts the actor on a stage whose batch draws nothing, as the running app has it. */
	public static Stage stage(Actor a) {
		Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] { Batch.class },
				(proxy, method, args) -> method.getReturnType().isPrimitive() && method.getReturnType() != void.class
						? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(method.getReturnType(), 1), 0) : null);
		Stage stage = new Stage(new ScreenViewport() {
			@Override
			public void apply(boolean centerCamera) {
			}
		}, batch);
		stage.addActor(a);
		return stage;
	}

	/** Plays the scene for the given seconds (delayed runs and Do actions), in 0.05 s frames. */
	public void play(float seconds) {
		for (float t = 0; t < seconds; t += 0.05f) root.GetActor().act(0.05f);
	}

	/** How many times the entry was logged. */
	public int count(String entry) {
		int n = 0;
		for (String s : log) if (s.equals(entry)) n++;
		return n;
	}

	public int rootInt(String key) {
		return root.iParam.Get(key, 0);
	}

	/** nextTurn as the scene data does it: the other player's turn. */
	public Runnable nextTurn() {
		return () -> root.iParam.XPut("turnID", 1 - rootInt("turnID"));
	}

	/** A tap on the actor as the stage passes it on: none while it or a parent is untouchable. */
	public static void click(Actor a) {
		for (Actor p = a; p != null; p = p.getParent()) if (p.getTouchable() == Touchable.disabled) return;
		InputEvent e = new InputEvent();
		e.setListenerActor(a);
		for (EventListener l : a.getListeners())
			if (l instanceof InputListener && ((InputListener) l).touchDown(e, 0, 0, 0, 0)) ((InputListener) l).touchUp(e, 0, 0, 0, 0);
	}

	/** A body "body" of the type for the actor, a circle of the radius around its (0, 0). */
	public static IBody body(IActor a, BodyDef.BodyType type, float radius) {
		body(circle(a, radius), 0, 0, 0, 0, type, false);
		return (IBody) a.iComponents.iMap.list.peek();
	}

	/** An ICircle component "shape" of the radius around the actor's own (0, 0). */
	public static <T extends IActor> T circle(T a, float radius) {
		ICircle c = new ICircle();
		c.name = "shape";
		c.radius = radius;
		a.iComponents.iMap.list.add(c);
		return a;
	}

	/** A Box2D world of the given gravity on the board, so that acting the board steps it. */
	public GameScene world(float gravityY) {
		IBox2DComp world = new IBox2DComp();
		world.name = "box2d";
		world.gravityY = gravityY;
		board.iComponents.iMap.list.add(world);
		return this;
	}

	/** The actor placed at (x, y) with size w x h. */
	public static <T extends IActor> T box(T a, float x, float y, float w, float h) {
		a.iPos.x = "" + x;
		a.iPos.y = "" + y;
		a.iSize.width = "" + w;
		a.iSize.height = "" + h;
		return a;
	}

	/** The actor placed at (x, y) with size w x h and a body "body" of its rectangle (or of its "shape"). */
	public static <T extends IActor> T body(T a, float x, float y, float w, float h, BodyDef.BodyType type, boolean sensor) {
		box(a, x, y, w, h);
		IBody body = new IBody();
		body.name = "body";
		body.type = type;
		body.isSensor = sensor;
		a.iComponents.iMap.list.add(body);
		return a;
	}

	/** Moves the actor and its body to (x, y), the body stopped. */
	public static void place(IActor a, float x, float y) {
		a.GetActor().setPosition(x, y);
		((IBody) a.iComponents.Get("body")).Reset();
	}

	/**
	 * Puts the built scene on a stage (games measure shapes in stage space) and turns sound on, with an
	 * asset store whose sounds log "sound.name" when played. Needs libGDX's GL stand-in (GlApp).
	 */
	public Stage stage() {
		new AssetStore() {
			@Override
			public Sound getSound(String name) {
				return new MockSound() {
					@Override
					public long play(float volume) {
						log.add("sound." + name);
						return 0;
					}
				};
			}
		};
		new AudioManager();
		AppData.instance.XPut_RunEvent("is_sound", true);
		Stage stage = new Stage(new ScreenViewport(), new SpriteBatch());
		stage.addActor(root.GetActor());
		return stage;
	}
}
