package app.billiards;

import static org.junit.Assert.*;

import Extend.Box2D.IBody;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Carrom (new_carom) on a world without gravity: a hole at (200, 450); a shot puts the striker at (200, 100) and
 * flicks it straight up, so a coin or the queen at (200, 250) is sent into the hole. Potting stops and takes the body
 * (scene data's onDrop); checkTurn and nextTurn clear the shot's potted list, nextTurn passes the turn.
 */
public class PoolTableSceneTest {
	@ClassRule
	public static final GameScene.Gl gl = new GameScene.Gl();

	private GameScene scene;
	private final IActor[] pieces = {GameScene.actor("c1"), GameScene.actor("c2"), GameScene.actor("ball"), GameScene.group("checker1",
			GameScene.actor("dot0"), GameScene.actor("dot1")), GameScene.group("checker2", GameScene.actor("dot0"), GameScene.actor("dot1"))};

	/** The others wait at y 700; the target (if any) at (200, 250); the striker at (200, 100) is pulled back by (pullX, pullY). */
	private void shot(int player, IActor target, float pullX, float pullY) {
		for (int i = 0; i < pieces.length; i++) {
			((IBody) pieces[i].iComponents.Get("body")).SetActiveBody(true);
			GameScene.place(pieces[i], pieces[i] == target ? 200 : 500 + 80 * i, pieces[i] == target ? 250 : 700);
		}
		IActor striker = scene.board.FindIActor("checker" + player);
		GameScene.place(striker, 200, 100);
		striker.GetActor().setTouchable(Touchable.enabled);
		scene.play(0.05f);
		GameScene.tap(striker.GetActor(), pullX, pullY);
		scene.play(2.5f);
	}

	@Test
	public void pottedCoinScoresUncoveredQueenGoesBackAndAPottedStrikerCostsACoin() throws Throwable {
		gl.run(() -> {
			GameScene.setUp("human");
			IActor hole = GameScene.actor("h1"), input = GameScene.group("input1", GameScene.actor("dot"));
			GameScene.body(hole, BodyType.StaticBody, 30).isSensor = true;
			scene = new GameScene("carom", GameScene.group("group1", pieces[0]), GameScene.group("group2", pieces[1]), pieces[2],
					GameScene.group("holes", hole), pieces[3], pieces[4], input, GameScene.group("input2", GameScene.actor("dot"))).world(0);
			for (IActor a : pieces) {
				IBody body = GameScene.body(a, BodyType.DynamicBody, 20);
				body.restitution = 1;
				body.linearDamping = a.name.startsWith("checker") ? 3 : 0;
				scene.action(a, "onDrop", () -> {
					body.body.setLinearVelocity(0, 0);
					body.SetActiveBody(false);
				}).action(a, "reset", "valid", "inValid", "clear", "hold_done");
				if (a != pieces[2]) scene.action(a, "back");
			}
			GameScene.param(pieces[0], "id", 1);
			GameScene.param(pieces[1], "id", 2);
			GameScene.param(pieces[2], "id", 0, "hold", 0);
			scene.action(pieces[2], "hold1", () -> pieces[2].iParam.XPut("hold", 1)).action(input, "start_ball");
			scene.action(pieces[2], "back", () -> pieces[2].iParam.XPut("hold", 0));
			scene.action(scene.board, "checkTurn", () -> ((Array<?>) scene.root.iParam.Get("list")).clear());
			scene.action(scene.board, "nextTurn", () -> {
				((Array<?>) scene.root.iParam.Get("list")).clear();
				scene.nextTurn().run();
			});
			scene.build();
			hole.GetActor().setPosition(200, 450);
			for (String list : new String[] {"list", "list1", "list2"}) scene.root.iParam.XPut(list, new Array<IActor>());
			scene.stage();
			new PoolTableScene(scene.root);

			// Player 1 pots an own coin: it scores and the turn stays.
			shot(1, pieces[0], 0, -100);
			assertTrue(scene.log.contains("input1.start_ball", false));
			assertEquals(1, scene.rootInt("score1"));
			assertEquals("board.checkTurn", scene.log.peek());
			// The queen is potted and held; the next shot covers nothing, so she goes back and the turn passes.
			shot(1, pieces[2], 0, -100);
			assertTrue(scene.log.contains("ball.hold1", false));
			assertEquals("board.checkTurn", scene.log.peek());
			shot(1, null, 100, 0);
			assertTrue(scene.log.contains("ball.back", false));
			assertEquals("sound.wrong", scene.log.peek());
			assertEquals(1, scene.rootInt("turnID"));
			// A pull under 50 shoots nothing.
			shot(2, null, 0, -40);
			assertEquals("checker2.clear", scene.log.peek());
			// Player 2 pots an own coin, then the striker itself: that coin comes back and the turn passes.
			shot(2, pieces[1], 0, -100);
			assertEquals(1, scene.rootInt("score2"));
			shot(2, null, 0, -200);
			assertEquals(0, scene.rootInt("score2"));
			assertTrue(scene.log.contains("c2.back", false));
			assertEquals(0, scene.rootInt("turnID"));
		});
	}
}
