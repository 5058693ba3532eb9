package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.core.Callbacks;

import org.junit.Test;

/** Whack (new_whack): twelve holes, even ones score for player 1 and odd ones for player 2; 30 hits win. */
public class WhackAHoleSceneTest {
	private GameScene scene;
	private final IActor[] holes = new IActor[12];

	private void start(String mode) {
		GameScene.setUp(mode);
		for (int i = 0; i < 12; i++) holes[i] = GameScene.param(GameScene.actor("hole" + i), "id", i % 2 + 1);
		IActor countdown = GameScene.actor("countdown");
		scene = new GameScene("whack_" + mode, holes);
		scene.root.iMap.list.add(countdown);
		scene.action(countdown, "count");
		// The scene's stun closes the hole for 0.1 s.
		for (IActor h : holes) scene.action(h, "stun", () -> {
			h.GetActor().setTouchable(Touchable.disabled);
			h.Run(() -> h.GetActor().setTouchable(Touchable.enabled), 0.1f);
		});
		GameScene.forward(scene.board, "start", "start");
		GameScene.forward(scene.board, "newRound", "newRound");
		new WhackAHoleScene(scene.build());
		scene.play(0.1f);
	}

	@Test
	public void hitsScoreForTheHoleOwnerUpToThirty() {
		start("human");
		assertTrue(scene.log.contains("countdown.count", false));
		GameScene.click(holes[0].GetActor());
		GameScene.click(holes[3].GetActor());
		assertEquals(1, scene.rootInt("score1"));
		assertEquals(1, scene.rootInt("score2"));
		// The last of the twelve holes is bound too.
		GameScene.click(holes[11].GetActor());
		assertEquals(2, scene.rootInt("score2"));
		scene.root.iParam.XPut("score1", 29);
		scene.play(0.2f);
		GameScene.click(holes[2].GetActor());
		assertEquals(Integer.valueOf(1), scene.root.iParam.Get("winID"));
		assertEquals("end.show_end", scene.log.peek());
		assertFalse(scene.board.GetActor().isTouchable());
		assertEquals(0, Callbacks.instance.getInt("whack_human_total", 0));
	}

	@Test
	public void botHitsItsOwnHolesAndWins() {
		start("bot");
		// The slowest band waits at most 1.2 s a hit.
		scene.play(1.3f);
		assertTrue(scene.rootInt("score2") >= 1);
		assertEquals(0, scene.rootInt("score1"));
		scene.root.iParam.XPut("score2", 29);
		scene.play(1.3f);
		assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
		assertEquals(0.4f, Callbacks.instance.getFloat("whack_bot_winRate", 0), 1e-6);
		// The end clears the board's actions: no more hits.
		scene.play(2f);
		assertEquals(30, scene.rootInt("score2"));
	}
}
