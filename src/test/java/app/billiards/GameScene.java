package app.billiards;

import Extend.Box2D.IBody;
import Extend.Box2D.IBox2DComp;

import JalneTor.IObject.IAction.IAction;
import JalneTor.IObject.IAction.XAction;
import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IActor.ITable;
import JalneTor.IObject.IComponent.IShape.ICircle;
import JalneTor.IObject.IVarPlus;

import Extend.Box2D.IBody;
import Extend.Box2D.IBox2DComp;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.mock.audio.MockSound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import app.core.AppData;
import app.core.AssetStore;
import app.core.AudioManager;
import app.core.Callbacks;
import app.core.HeadlessGdx;
import core.LocalData;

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

	/** The engine's static set-up; game_mode "bot" or another value (two humans). */
	public static void setUp(String gameMode) {
		HeadlessGdx.start();
		IVarPlus.Init();
		IAction.Init();
		new LocalData() {
			@Override public boolean has(String key) { return false; }
			@Override public String getValue(String key) { return null; }
			@Override public void put(String key, Runnable listener) { }
			@Override public void clear(String key) { }
		};
		AppData.instance.XPut("game_mode", gameMode);
	}

	/** A new scene; gameName also keys the stored win rate, which starts at the default here. */
	public GameScene(String gameName, IActor... boardChildren) {
		Callbacks.instance.putFloat(gameName + "_winRate", 0.5f);
		Callbacks.instance.putInt(gameName + "_total", 0);
		board = group("board", boardChildren);
		IActor end = actor("end");
		root = param(group("root", board, end), "game_name", gameName, "turnID", 0, "score1", 0, "score2", 0);
		action(end, "show_end");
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
		return this;
	}

	/** A scene action that runs the actor's own hook of that name, as scene data does with XAction. */
	public static void forward(IActor a, String name, String hook) {
		XAction x = new XAction();
		x.name = name;
		x.xName = hook;
		a.iAction.iMap.list.add(x);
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
		drag(a, 0, 0);
	}

	/** A touch at the first point (x, y in the actor's coordinates), dragged through the others and let go at the last. */
	public static void drag(Actor a, float... xy) {
		for (Actor p = a; p != null; p = p.getParent()) if (p.getTouchable() == Touchable.disabled) return;
		InputEvent e = new InputEvent();
		e.setListenerActor(a);
		int last = xy.length - 2;
		for (EventListener l : a.getListeners()) {
			if (!(l instanceof InputListener) || !((InputListener) l).touchDown(e, xy[0], xy[1], 0, 0)) continue;
			for (int i = 2; i <= last; i += 2) ((InputListener) l).touchDragged(e, xy[i], xy[i + 1], 0);
			((InputListener) l).touchUp(e, xy[last], xy[last + 1], 0, 0);
		}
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
