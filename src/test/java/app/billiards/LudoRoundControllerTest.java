package app.billiards;

import static org.junit.Assert.*;

import Extend.Box2D.IBody;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;

import game.board.Joystick;
import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

/**
 * Broken tiles (new_broken): a 2x2 table of 100-unit tiles t0 t1 / t2 t3 at the board's origin; player1 stands on
 * t0, player2 on t3. Each player's probes d0..d3 sit 60 up, right, down and left of it.
 */
public class LudoRoundControllerTest {
	private GameScene scene;
	private final IActor[] tiles = new IActor[4];
	private final IBody[] bodies = new IBody[2];

	private void start(String mode) {
		GameScene.setUp(mode);
		for (int i = 0; i < 4; i++) {
			tiles[i] = GameScene.actor("t" + i);
			tiles[i].iSize.width = tiles[i].iSize.height = "100";
		}
		IGroup[] players = new IGroup[2];
		for (int p = 0; p < 2; p++) {
			players[p] = GameScene.group("player" + (p + 1), GameScene.actor("d0"), GameScene.actor("d1"), GameScene.actor("d2"), GameScene.actor("d3"));
			bodies[p] = GameScene.body(players[p], BodyType.DynamicBody, 10);
		}
		IGroup joy = GameScene.group("joy1", GameScene.actor("target"), GameScene.actor("joy"));
		scene = new GameScene("broken_" + mode, GameScene.table("table", 2, tiles), players[0], players[1], joy, GameScene.actor("joy2")).world(0);
		IActor countdown = GameScene.actor("countdown");
		scene.root.iMap.list.add(countdown);
		scene.action(countdown, "count").action(scene.board, "newRound", "start").action(joy.FindIActor("target"), "reset");
		for (IActor t : tiles) scene.action(t, "make");
		for (int p = 0; p < 2; p++) {
			IBody body = bodies[p];
			scene.action(players[p], "fall", () -> body.SetActiveBody(false)).action(players[p], "win", "step", "stop");
		}
		scene.build();
		players[0].GetActor().setPosition(50, 150);
		players[1].GetActor().setPosition(150, 50);
		float[] probes = {0, 60, 60, 0, 0, -60, -60, 0};
		for (IGroup p : players)
			for (int i = 0; i < 4; i++) p.FindActor("d" + i).setPosition(probes[i * 2], probes[i * 2 + 1]);
		new Joystick(joy);
		new LudoRoundController(scene.root);
	}

	@Test
	public void leavingTheTableOrABrokenTileLosesTheRoundAndThreeWinTheMatch() {
		start("human");
		// The held stick hands its same vector every frame: it must not grow.
		Vector2 dir = new Vector2(-0.5f, 0);
		scene.board.FindIActor("joy1").iParam.XPut("dir", dir);
		scene.play(0.2f);
		assertEquals(new Vector2(-0.5f, 0), dir);
		assertEquals(new Vector2(-1, 0), new Vector2(bodies[0].body.getLinearVelocity()));
		assertTrue(scene.log.contains("t0.make", false));
		assertTrue(scene.log.contains("player1.step", false));
		scene.play(0.6f);
		assertEquals(1, scene.rootInt("score2"));
		assertTrue(scene.log.contains("player1.fall", false) && scene.log.contains("player2.win", false));
		scene.play(1f);
		assertTrue(scene.log.contains("board.newRound", false) && scene.log.contains("countdown.count", false));

		scene.root.iParam.XPut("score1", 2);
		tiles[3].iParam.XPut("broken", true);
		scene.play(1.1f);
		assertEquals(3, scene.rootInt("score1"));
		assertEquals(Integer.valueOf(1), scene.root.iParam.Get("winID"));
		assertEquals("end.show_end", scene.log.peek());
	}

	@Test
	public void botHeadsForAProbeOverAnIntactTile() {
		start("bot");
		assertFalse(scene.board.FindActor("joy2").isVisible());
		tiles[1].iParam.XPut("broken", true);
		scene.play(0.05f);
		// d0 is over the broken t1, d1 and d2 are off the table: d3 over t2 is the target.
		assertEquals(new Vector2(-1, 0), new Vector2(bodies[1].body.getLinearVelocity()).nor());
		assertEquals(90, scene.board.FindActor("player2").getRotation(), 0.01f);
	}
}
