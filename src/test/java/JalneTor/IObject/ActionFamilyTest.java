/*
 * Checks many action types on one scene read from JSON. root holds params mode b and score 5, a
 * three-point path and most of the actions. Its children are ball, other, list (c1 to c3 with
 * levels 2, 5 and 1), a 20 by 40 frame, and box holding one coin. Each XAction reports by name,
 * either through an AppData run that appends to seen or through the on_actor change handler that
 * appends the actor it gets to actors. Tests use Run for an action's immediate result, or Do
 * followed by act to watch timed progress.
 */
package JalneTor.IObject;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.core.AppData;
import app.core.Callbacks;
import app.core.GlApp;
import app.core.StageManager;
import app.core.JsonHelper;

import org.junit.Before;
import org.junit.Test;

/** The action families on a small scene: each runs at once (Run) or over time (Do) as its code says. */
public class ActionFamilyTest {
	// "@" stands for the package JalneTor.IObject.
	static final String JSON = """
			{ class: @IActor.IGroup, name: root, iParam: { dataMap: { mode: b, score: 5 } },
			  iComponents: { iMap: { list: [ { class: @IComponent.IShape.IPoints, name: path,
			    points: [ { x: 0, y: 0 }, { x: 100, y: 0 }, { x: 100, y: 100 } ] } ] } },
			  iAction: { iMap: { list: [
			    { class: @IAction.ICaseAction, name: case, param: "{mode}", iMap: { list: [
			      { class: @IAction.XAction, name: a, xName: on_a },
			      { class: @IAction.XAction, name: b, xName: on_b },
			      { class: @IAction.XAction, name: other, xName: on_other } ] } },
			    { class: @IAction.ICompare, name: compare, iMap: { list: [
			      { param: score, compareType: Greater, stValue: "3" },
			      { iMap: { list: [ { class: @IAction.XAction, xName: on_true } ] } },
			      { iMap: { list: [ { class: @IAction.XAction, xName: on_false } ] } } ] } },
			    { class: @IAction.IEventAction, name: watch, eventType: ParamEvent, param: score,
			      iMap: { list: [ { class: @IAction.XAction, xName: on_score } ] } },
			    { class: @IAction.IEventAction, name: hook, eventType: SetRun, param: ping,
			      iMap: { list: [ { class: @IAction.XAction, xName: on_ping } ] } },
			    { class: @IAction.IPutX, name: put, param: score, paramActor: ball, stValue: "{score}*4", setType: Put_RunEvent },
			    { class: @IAction.IPutX, name: add, param: score, paramActor: ball, stValue: "3", setType: Add_RunEvent },
			    { class: @IAction.IPutX, name: link, param: total, stValue: "{score}+1", connectWithValue: true },
			    { class: @IAction.IPutX, name: best, paramType: Global, param: best, stValue: "{score}" },
			    { class: @IAction.IPutX, name: save, paramType: Pref, param: coins, stValue: "7" },
			    { class: @IAction.ICoordActor, name: onBall, actor: ball, iMap: { list: [ { class: @IAction.XAction, xName: on_actor } ] } },
			    { class: @IAction.ICoordActor, name: onSecond, actor: list, index: "1", iMap: { list: [ { class: @IAction.XAction, xName: on_actor } ] } },
			    { class: @IAction.IToParent, name: toBox, actor: ball, parent: box, keepTransform: true },
			    { class: @IAction.IToParent, name: toUi, actor: ball, parent: ui },
			    { class: @IAction.IPool, name: fill, childName: coin, fillSize: "2", coordGroup: box },
			    { class: @IAction.IPool, name: take, state: Obtain, childName: coin, fillSize: "3", coordGroup: box,
			      iMap: { list: [ { class: @IAction.XAction, xName: on_actor } ] } },
			    { class: @Extend.IActorList, name: collect, listType: AddAll, param: items, valueActor: list },
			    { class: @Extend.IActorList, name: sort, listType: SortMax, param: items, value: level },
			    { class: @Extend.IActorList, name: shuffle, listType: Shuffle, param: items },
			    { class: @Extend.IActorList, name: each, listType: For, param: items,
			      iMap: { list: [ { class: @IAction.XAction, xName: on_actor } ] } },
			    { class: @Extend.IActorList, name: pick, listType: Random, param: items,
			      iMap: { list: [ { class: @IAction.XAction, xName: on_actor } ] } },
			    { class: @Extend.IActorList, name: weigh, listType: RandomWeight, param: items,
			      iMap: { list: [ { class: @IAction.XAction, xName: on_actor } ] } } ] } },
			  iMap: { list: [
			    { class: @IActor.IActor, name: ball, iSize: { width: 10, height: 10 }, iParam: { dataMap: { count: 0 } },
			      iAction: { iMap: { list: [
			        { class: @IAction.IMove, name: move, duration: "1", iInter: linear, iPos: { x: 50, y: "10*3" } },
			        { class: @IAction.ITarget, name: follow, iPos: { coordActor: other }, iInter: linear, isLoop: false },
			        { class: @IAction.ITarget, name: chase, iPos: { coordActor: other }, iInter: linear, isLoop: false, isRotate: true },
			        { class: @Extend.IShake, name: shake, duration: "0.2", offsetX: 5, offsetY: 5 },
			        { class: @IAction.IExtendAction, name: fit, type: FitInBySize, stData: frame },
			        { class: @IAction.IExtendAction, name: scale, type: FitInByScale, stData: frame },
			        { class: @IAction.IExtendAction, name: front, stData: "1+2" },
			        { class: @IAction.IProperty, name: spin, value: "90", duration: "1", iInter: linear },
			        { class: @IAction.IProperty, name: near, type: NearRotate, value: "10" },
			        { class: @IAction.IProperty, name: grow, type: Scale, value: "2,3" },
			        { class: @IAction.IProperty, name: tint, type: Color, hexColor: ff000080 },
			        { class: @IAction.IProperty, name: fade, type: Alpha, value: "0.25" },
			        { class: @IAction.IPath, name: walk, duration: "1", iInter: linear, coordPath: root, isRotate: true },
			        { class: @IAction.ICountAction, name: count, start: "0", end: "10", duration: "1", iInter: linear },
			        { class: @IAction.ICountAction, name: jump, end: "7" },
			        { class: @IAction.IRepeat, name: repeat, value: "3", iMap: { list: [
			          { class: @IAction.IDelay, name: pause, duration: "0.5" },
			          { class: @IAction.XAction, name: tick, xName: on_tick } ] } },
			        { class: @IAction.IMulAction, name: wait, iMap: { list: [
			          { class: @IAction.IWaitingAction, xName: slow, coordActor: other },
			          { class: @IAction.XAction, xName: on_done } ] } } ] } } },
			    { class: @IActor.IActor, name: other, iAction: { iMap: { list: [
			      { class: @IAction.IDelay, name: slow, duration: "1" } ] } } },
			    { class: @IActor.IGroup, name: list, iMap: { list: [
			      { class: @IActor.IActor, name: c1, iParam: { dataMap: { level: 2 } } },
			      { class: @IActor.IActor, name: c2, iParam: { dataMap: { level: 5 } } },
			      { class: @IActor.IActor, name: c3, iParam: { dataMap: { level: 1 } } } ] } },
			    { class: @IActor.IActor, name: frame, iSize: { width: 20, height: 40 } },
			    { class: @IActor.IGroup, name: box, iMap: { list: [ { class: @IActor.IActor, name: coin } ] } } ] } }
			""".replace("@Extend.", "Extend.IAction.").replace("@", "JalneTor.IObject.");

	/**
	 * Names of the XAction runs that fired, in firing order.
	 */
	private final Array<String> seen = new Array<>();
	/**
	 * Actors handed to on_actor, in order; coordinate, pool and list actions all report here.
	 */
	private final Array<IActor> actors = new Array<>();
	private IGroup root;
	private IActor ball;
	private Actor actor;

	@Before
	public void setUp() {
		EngineTestScene.setUp();
		root = JsonHelper.readObject(JSON);
		// Refresh turns the read object into a live scene before any lookup.
		root.Refresh();
		ball = root.FindIActor("ball");
		actor = ball.GetActor();
		// The runs are set on AppData, so an XAction on any actor finds them.
		for (String key : new String[] {"on_a", "on_b", "on_other", "on_true", "on_false", "on_score", "on_ping", "on_tick", "on_done"})
			AppData.instance.SetRun(key, () -> seen.add(key));
		AppData.instance.setChangeHandler("on_actor", (IActor a) -> actors.add(a));
	}

	private void act(float delta, int times) {
		// Acting the root acts every child too, as scene2d groups do.
		for (int i = 0; i < times; i++) root.GetActor().act(delta);
	}

	@Test
	public void moveFollowAndShakeEndOnTheirTargets() {
		// move goes linearly to (50, 10*3 = 30) over 1 s, so after 0.5 s the ball is halfway, at
		// (25, 15).
		ball.Do("move");
		act(0.5f, 1);
		assertTrue(ball.GetPosition(Align.bottomLeft).epsilonEquals(25, 15));
		act(0.5f, 1);
		assertTrue(ball.GetPosition(Align.bottomLeft).epsilonEquals(50, 30));
		actor.setPosition(0, 0);
		// Run jumps straight to the end of the move from wherever the ball is.
		ball.Run("move");
		assertTrue(ball.GetPosition(Align.bottomLeft).epsilonEquals(50, 30));

		root.FindIActor("other").GetActor().setPosition(150, 30);
		// Zero-delta acts still move the ball, so follow advances per act call; from (50, 30) it
		// reaches 125 after two acts and other's 150 after 20 more, then removes itself since
		// isLoop is false.
		ball.Do("follow");
		act(0, 2);
		assertTrue(ball.GetPosition(Align.bottomLeft).epsilonEquals(125, 30));
		act(0, 20);
		assertTrue(ball.GetPosition(Align.bottomLeft).epsilonEquals(150, 30, 0.01f));
		assertEquals(0, actor.getActions().size);
		root.FindIActor("other").GetActor().setPosition(100, 60);
		// chase, with isRotate set, also ends and leaves no action behind.
		ball.Do("chase");
		act(0, 20);
		assertEquals(0, actor.getActions().size);

		Vector2 before = ball.GetPosition(Align.bottomLeft);
		// shake lasts 0.2 s: midway the ball stays within 5 of where it started, and once the
		// shake is over it is back on that spot.
		ball.Do("shake");
		act(0.1f, 1);
		assertTrue(ball.GetPosition(Align.bottomLeft).epsilonEquals(before, 5));
		act(0.1f, 3);
		assertTrue(ball.GetPosition(Align.bottomLeft).epsilonEquals(before, 1e-4f));
	}

	@Test
	public void repeatCountsItsDelayedPasses() {
		// Three passes of a 0.5 s pause then on_tick; 1.5 s of acting yields only the first tick,
		// and more time gives exactly three with the action gone.
		ball.Do("repeat");
		act(0.5f, 3);
		assertEquals(Array.with("on_tick"), seen);
		act(0.5f, 20);
		assertEquals(Array.with("on_tick", "on_tick", "on_tick"), seen);
		assertEquals(0, actor.getActions().size);
		seen.clear();
		// Run does all three passes at once and leaves 2 in ball's repeat param.
		ball.Run("repeat");
		assertEquals(3, seen.size);
		assertEquals(Integer.valueOf(2), ball.iParam.Get("repeat"));
	}

	@Test
	public void propertyActionsChangeRotationScaleColorAndAlpha() {
		// spin turns to 90 over 1 s linearly, so 45 at half time.
		ball.Do("spin");
		act(0.5f, 1);
		assertEquals(45, actor.getRotation(), 1e-3f);
		act(0.5f, 1);
		assertEquals(90, actor.getRotation(), 1e-3f);
		actor.setRotation(350);
		// NearRotate to 10 from 350 takes the short way forward by 20, giving 370 rather than
		// going back to 10.
		ball.Run("near");
		assertEquals(370, actor.getRotation(), 1e-3f);
		ball.Run("grow");
		assertEquals(2, actor.getScaleX(), 0);
		assertEquals(3, actor.getScaleY(), 0);
		ball.Run("tint");
		assertEquals(Color.valueOf("ff000080"), actor.getColor());
		// fade changes only the alpha, to 0.25.
		ball.Run("fade");
		assertEquals(0.25f, actor.getColor().a, 1e-4f);
	}

	@Test
	public void extendActionFitsAndOrdersTheActor() {
		// ball is 10 by 10 and frame 20 by 40; the scale of 2 is the smaller of the ratios 20 / 10
		// and 40 / 10.
		ball.Run("scale");
		assertEquals(2, actor.getScaleX(), 0);
		// FitInBySize gives 20 by 20, keeping the ball square inside frame.
		ball.Run("fit");
		assertEquals(20, actor.getWidth(), 0);
		assertEquals(20, actor.getHeight(), 0);
		// With no type, stData "1+2" is worked out to 3 and set as the z-index.
		ball.Run("front");
		assertEquals(3, actor.getZIndex());
	}

	@Test
	public void pathIsFollowedThroughItsPoints() {
		// The path's two legs are each 100 long, so at half time the ball is on the corner (100,
		// 0), and at the end on (100, 100), facing 90 degrees along the upward leg.
		ball.Do("walk");
		act(0.5f, 1);
		assertTrue(ball.GetPosition(Align.bottomLeft).epsilonEquals(100, 0, 1e-3f));
		act(0.5f, 1);
		assertTrue(ball.GetPosition(Align.bottomLeft).epsilonEquals(100, 100, 1e-3f));
		assertEquals(90, actor.getRotation(), 1);
	}

	@Test
	public void caseCompareAndEventActionsTakeTheRightBranch() {
		// mode b matches the XAction named b; after that, mode c matches nothing, so other runs.
		root.Run("case");
		root.iParam.XPut("mode", "c");
		root.Run("case");
		// score 5 is Greater than 3, so the second entry runs on_true; with score 2 the third
		// entry runs on_false.
		root.Run("compare");
		root.iParam.XPut("score", 2);
		root.Run("compare");
		assertEquals(Array.with("on_b", "on_other", "on_true", "on_false"), seen);

		seen.clear();
		// Running watch and hook only attaches them; nothing fires until score changes with an
		// event and ping is run.
		root.Run("watch");
		root.Run("hook");
		assertEquals(0, seen.size);
		root.iParam.XPut_RunEvent("score", 7);
		root.iParam.Run("ping");
		assertEquals(Array.with("on_score", "on_ping"), seen);
	}

	@Test
	public void putAndAddWriteParamsWithTheirEvents() {
		ball.iParam.SetChangeEvent("score", "test", () -> seen.add("score:" + ball.iParam.Get("score")));
		// put reads root's score 5 and writes 5*4 = 20 to ball's score with its event; add then
		// adds 3, giving 23.
		root.Run("put");
		root.Run("add");
		assertEquals(Array.with("score:20", "score:23"), seen);
		// link sets total to 5 + 1 = 6 and, with connectWithValue, keeps it tied to score: setting
		// score to 9 with its event makes total 10.
		root.Run("link");
		assertEquals(Integer.valueOf(6), root.iParam.Get("total"));
		root.iParam.XPut_RunEvent("score", 9);
		assertEquals(Integer.valueOf(10), root.iParam.Get("total"));
		// best writes root's current score, 9, to AppData.
		root.Run("best");
		assertEquals(Integer.valueOf(9), AppData.instance.Get("best"));
		// Removing the key first means the 7 read back can only come from save.
		Gdx.app.getPreferences("Save").remove("coins");
		root.Run("save");
		assertEquals("7", Callbacks.storage.getString("coins", ""));
		// A later change to the AppData value is also written to storage, so the pref stays bound.
		AppData.instance.XPut_RunEvent("coins", 8);
		assertEquals("8", Callbacks.storage.getString("coins", ""));
	}

	@Test
	public void coordActorRunsChildrenOnTheActorItFinds() {
		// onBall hands over ball, and onSecond picks index 1 of list's children, c2.
		root.Run("onBall");
		root.Run("onSecond");
		assertEquals(Array.with(ball, root.FindIActor("c2")), actors);
	}

	@Test
	public void toParentMovesAnActorIntoAnotherGroup() throws Throwable {
		GlApp app = new GlApp();
		// Moving the ball onto a stage layer needs GL, so this test runs on a GlApp thread with a
		// StageManager.
		app.run(() -> {
			StageManager manager = new StageManager(720, 1280, new SpriteBatch());
			manager.uiLayer.addActor(root.GetActor());
			actor.setPosition(10, 20);
			root.FindActor("box").setPosition(100, 50);
			// keepTransform keeps the ball's place on screen: (10, 20) minus box's (100, 50) is
			// (-90, -30) inside box.
			root.Run("toBox");
			assertSame(root.FindActor("box"), actor.getParent());
			assertTrue(ball.GetPosition(Align.bottomLeft).epsilonEquals(-90, -30, 1e-4f));
			// ui with no other setting puts the ball on the manager's uiLayer.
			root.Run("toUi");
			assertSame(manager.uiLayer, actor.getParent());
			manager.dispose();
		});
		app.exit();
	}

	@Test
	public void poolObtainsAndFreesActors() {
		IGroup box = root.FindIGroup("box");
		// fill readies two coins for box, and take asks for three.
		root.Run("fill");
		root.Run("take");
		// The pool's actions are added to each copy (an event's default run type) and run as it acts.
		assertEquals(0, actors.size);
		act(0, 1);
		// After one act, three coins have reported and box holds four children.
		assertEquals(3, actors.size);
		assertEquals(4, box.GetChildrenSize());
		for (int i = 0; i < 3; i++) {
			IActor coin = actors.get(i);
			assertEquals("coin", coin.name);
			assertSame(box.GetActor(), coin.GetActor().getParent());
			// Each obtained coin sits in box with pool_index 0 to 2 and pool_size 3; box's take
			// param ends at 2.
			assertEquals(Integer.valueOf(i), coin.iParam.Get("pool_index"));
			assertEquals(Integer.valueOf(3), coin.iParam.Get("pool_size"));
		}
		assertEquals(Integer.valueOf(2), box.iParam.Get("take"));
		IActor freed = actors.get(0);
		// A coin taken off its parent is free again, so Obtain hands back that same actor.
		freed.GetActor().remove();
		assertSame(freed, box.Obtain("coin"));
	}

	@Test
	public void countAndWaitActionsFinish() {
		// count runs from 0 to 10 linearly over 1 s: 5 at half time, 10 at the end; jump has only
		// an end and sets 7 at once.
		ball.Do("count");
		act(0.5f, 1);
		assertEquals(Integer.valueOf(5), ball.iParam.Get("count"));
		act(0.5f, 1);
		assertEquals(Integer.valueOf(10), ball.iParam.Get("count"));
		ball.Run("jump");
		assertEquals(Integer.valueOf(7), ball.iParam.Get("count"));

		// wait holds on_done until other's 1 s slow delay has been waited for; after 1 s nothing
		// has run, after 2.5 s on_done has, and no action is left.
		ball.Do("wait");
		act(0.5f, 2);
		assertEquals(0, seen.size);
		act(0.5f, 3);
		assertEquals(Array.with("on_done"), seen);
		assertEquals(0, actor.getActions().size);
	}

	@Test
	public void actorListsSortShufflePickAndLoop() {
		IGroup list = root.FindIGroup("list");
		// collect copies list's children into root's items; sorting by level, highest first, gives
		// c2 (5), c1 (2), c3 (1) and sets items_size to 3.
		root.Run("collect");
		root.Run("sort");
		Array<IActor> items = root.iParam.Get("items");
		assertEquals(Array.with(list.FindIActor("c2"), list.FindIActor("c1"), list.FindIActor("c3")), items);
		assertEquals(Integer.valueOf(3), root.iParam.Get("items_size"));
		// each runs on_actor for every item in order and sets items_index on each, so c3, last,
		// gets 2.
		root.Run("each");
		assertEquals(items, actors);
		assertEquals(Integer.valueOf(2), list.FindIActor("c3").iParam.Get("items_index"));

		actors.clear();
		// pick runs once, with one of the items.
		root.Run("pick");
		assertEquals(1, actors.size);
		assertTrue(items.contains(actors.first(), true));
		// Only actors with a weight are picked; with none, nothing runs.
		actors.clear();
		root.Run("weigh");
		assertEquals(0, actors.size);
		list.FindIActor("c3").iParam.XPut("weight", 1f);
		root.Run("weigh");
		assertEquals(Array.with(list.FindIActor("c3")), actors);
		// shuffle may reorder items but keeps all three of list's children.
		root.Run("shuffle");
		assertEquals(3, items.size);
		for (IActor child : list.iMap.list) assertTrue(items.contains(child, true));
	}
}
