package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

import app.core.Callbacks;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Disco (new_disco): each player's input holds pads tap1 (lane cd1) and tap2 (lane cd2), player 2's
 * 300 units above player 1's. Each lane lists its notes per player; a note the scene data sees hit
 * scores 25 for that player. The test moves the notes over the pads.
 */
public class DanceTapGameTest {
	@ClassRule
	public static final GameScene.Gl gl = new GameScene.Gl();
	private GameScene scene;
	private IActor note1, note2;

	private IGroup input(int player) {
		IGroup input = GameScene.param(GameScene.group("input" + player, pad(1), pad(2)), "number", player);
		for (int lane = 1; lane <= 2; lane++) scene.action(input.FindIActor("tap" + lane), "pop", "hit");
		return input;
	}

	private static IActor pad(int lane) {
		return GameScene.param(GameScene.circle(GameScene.actor("tap" + lane), 20), "number", lane);
	}

	private IActor note(int player) {
		IActor note = GameScene.circle(GameScene.actor("note" + player), 10);
		scene.action(note, "hit" + player, () -> scene.root.iParam.XAdd_RunEvent("score" + player, 25));
		return note;
	}

	private void start(String mode, float winRate) {
		GameScene.setUp(mode);
		scene = new GameScene("disco_" + mode);
		IGroup input1 = input(1), input2 = input(2);
		note1 = note(1);
		note2 = note(2);
		IActor cd1 = GameScene.actor("cd1"), cd2 = GameScene.actor("cd2");
		IActor dancer1 = GameScene.actor("dancer1"), dancer2 = GameScene.actor("dancer2");
		scene.board.iMap.list.addAll(input1, input2, cd1, cd2, dancer1, dancer2, note1, note2);
		IActor countdown = GameScene.actor("countdown");
		scene.root.iMap.list.add(countdown);
		scene.action(dancer1, "hit", "miss").action(dancer2, "hit", "miss").action(countdown, "count");
		scene.action(scene.board, "newRound", "start");
		Callbacks.instance.putFloat("disco_" + mode + "_winRate", winRate);
		scene.build();
		input2.GetActor().setY(300);
		away(note1);
		away(note2);
		scene.stage();
		cd1.iParam.XPut("list1", Array.with(note1));
		cd1.iParam.XPut("list2", Array.with(note2));
		new DanceTapGame(scene.root);
		scene.board.iParam.Run1("newRound", scene.board);
		scene.board.iParam.Run1("start", scene.board);
	}

	private static void away(IActor note) {
		note.GetActor().setPosition(0, 150);
	}

	private void tap(int player, int lane) {
		GameScene.click(scene.board.FindIGroup("input" + player).FindActor("tap" + lane));
	}

	@Test
	public void notesOverThePadScoreToHundred() throws Throwable {
		gl.run(() -> {
			start("human", 0.5f);
			assertTrue(scene.log.contains("countdown.count", false));
			// Player 1's note on player 1's lane-1 pad.
			note1.GetActor().setPosition(5, 0);
			tap(1, 1);
			assertEquals(25, scene.rootInt("score1"));
			assertEquals(Array.with("board.newRound", "countdown.count", "board.start", "tap1.pop", "tap1.hit", "dancer1.hit", "note1.hit1"),
					scene.log);
			// The other lane's pad has no note of lane 2; player 2's pad is not under player 1's note.
			scene.log.clear();
			tap(1, 2);
			tap(2, 1);
			assertEquals(Array.with("tap2.pop", "dancer1.miss", "tap1.pop", "dancer2.miss"), scene.log);
			assertEquals(25, scene.rootInt("score1"));
			assertEquals(0, scene.rootInt("score2"));
			// Player 2's own note over player 2's pad scores for player 2.
			note2.GetActor().setPosition(0, 310);
			tap(2, 1);
			assertEquals(25, scene.rootInt("score2"));

			tap(1, 1);
			tap(1, 1);
			tap(1, 1);
			assertEquals(100, scene.rootInt("score1"));
			assertEquals(Integer.valueOf(1), scene.root.iParam.Get("winID"));
			assertTrue(scene.log.contains("end.show_end", false));
			assertEquals(Touchable.disabled, scene.board.GetActor().getTouchable());
			// After the end no tap is taken, and a two-player game leaves the bot's rate alone.
			int size = scene.log.size;
			scene.board.GetActor().setTouchable(Touchable.enabled);
			tap(2, 1);
			assertEquals(size, scene.log.size);
			assertEquals(0.5f, Callbacks.instance.getFloat("disco_human_winRate", 0), 0);
		});
	}

	/** The lanes' check hooks tap the bot's pads; it taps 1/2 of the time below a rate of 0.5, 5/6 from 0.8. */
	@Test
	public void botTapsMoreOftenAsTheRateRises() throws Throwable {
		gl.run(() -> {
			start("bot", 0.3f);
			assertEquals(Touchable.disabled, scene.board.FindActor("input2").getTouchable());
			for (int i = 0; i < 600; i++) scene.board.FindIActor("cd2").iParam.Run("check");
			int taps = scene.count("tap2.pop");
			assertTrue("" + taps, taps > 240 && taps < 360);
			assertEquals(taps, scene.count("dancer2.miss"));

			start("bot", 0.9f);
			for (int i = 0; i < 600; i++) scene.board.FindIActor("cd1").iParam.Run("check");
			taps = scene.count("tap1.pop");
			assertTrue("" + taps, taps > 455 && taps < 545);

			// With its note on its lane-1 pad the bot scores and wins.
			note2.GetActor().setPosition(0, 300);
			while (scene.root.iParam.Get("winID") == null) scene.board.FindIActor("cd1").iParam.Run("check");
			assertEquals(100, scene.rootInt("score2"));
			assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
			assertEquals(0.8f, Callbacks.instance.getFloat("disco_bot_winRate", 0), 1e-6);
			assertEquals(1, Callbacks.instance.getInt("disco_bot_total", 0));
		});
	}
}
