package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IAction.XAction;
import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.utils.Array;

import app.core.Callbacks;
import app.games.GameRegistry;

import org.junit.Test;

public class TicTacToeGameTest {
	private GameScene scene;

	/** Board: a 3x3 table of cells tik1..tik9 whose select runs the cell's touch hook, as the scene data does. */
	private IGroup start(String mode) {
		IGroup root = build(mode);
		new TicTacToeGame(root);
		return root;
	}

	private IGroup build(String mode) {
		GameScene.setUp(mode);
		IActor[] cells = new IActor[9];
		for (int i = 0; i < 9; i++) cells[i] = GameScene.param(GameScene.group("tik" + (i + 1)), "number", i + 1);
		scene = new GameScene("tiktak_" + mode, GameScene.table("table", 3, cells));
		for (IActor cell : cells) scene.action(cell, "select", () -> cell.iParam.Run("touch"));
		// A move locks the board; the scene's nextTurn and reset open it again.
		GameScene.forward(scene.board, "open", XAction.Type.Touchable, "enabled", "");
		scene.action(scene.board, "nextTurn", () -> {
			scene.nextTurn().run();
			scene.board.Run("open");
		}).action(scene.board, "reset", () -> scene.board.Run("open")).action(scene.board, "show_lines");
		// A strong bot: it picks among the best moves only.
		Callbacks.instance.putFloat("tiktak_" + mode + "_winRate", 0.9f);
		return scene.build();
	}

	/** Taps reach a cell only while the board is touchable, as on the stage. */
	private void tap(int... cells) {
		for (int n : cells) {
			if (scene.board.GetActor().isTouchable()) scene.board.FindIActor("tik" + n).iParam.Run("touch");
			scene.play(0.5f);
		}
	}

	@Test
	public void sceneDataStartsTheGameByItsRegistryKeyMovesAlternateAndALineWins() {
		IGroup root = build("human");
		new GameRegistry();
		XAction play = new XAction();
		play.name = "play";
		play.xName = "new_tiktak";
		root.iAction.iMap.list.add(play);
		root.iAction.SetIActor(root);
		root.Run("play");
		Array<Object> line = new Array<>();
		scene.board.iParam.SetRun("init_line", () -> line.addAll((Array<?>) scene.board.iParam.Get("list")));
		scene.board.FindIActor("tik1").iParam.Run("touch");
		assertFalse(scene.board.GetActor().isTouchable());
		scene.play(0.5f);
		// nextTurn has opened the board: the second player's move is taken.
		tap(4, 2, 5);
		assertEquals(4, scene.log.size);
		assertEquals(0, scene.rootInt("turnID"));
		tap(3);
		assertEquals(Integer.valueOf(1), root.iParam.Get("winID"));
		assertEquals(1, scene.rootInt("score1"));
		assertTrue(scene.log.contains("end.show_end", false));
		assertTrue(scene.log.contains("board.show_lines", false));
		assertEquals(Array.with(root.FindIActor("tik1"), root.FindIActor("tik2"), root.FindIActor("tik3")), line);
		// A two-player game leaves the bot's rate alone.
		assertEquals(0.9f, Callbacks.instance.getFloat("tiktak_human_winRate", 0), 0);
	}

	@Test
	public void fullBoardWithoutLineResets() {
		IGroup root = start("human");
		tap(1, 2, 3, 5, 4, 6, 8, 7, 9);
		assertTrue(scene.log.contains("board.reset", false));
		assertFalse(scene.log.contains("end.show_end", false));
		assertNull(root.iParam.Get("winID"));
		// After the reset every cell is free again: the next move does not end the game.
		tap(1);
		assertEquals("board.nextTurn", scene.log.peek());
	}

	@Test
	public void botBlocksAndTakesItsWin() {
		start("bot");
		// Player 1 holds 1 and 2, the bot 5: it must block at 3.
		tap(1, 5, 2);
		scene.board.iParam.Run("bot_fight");
		scene.play(1f);
		assertTrue(scene.log.contains("tik3.select", false));
		// Player 1 then takes 9; the bot, on 3 and 5, completes 3-5-7.
		tap(9);
		scene.board.iParam.Run("bot_fight");
		scene.play(1f);
		assertTrue(scene.log.contains("tik7.select", false));
		assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
		assertEquals(1, scene.rootInt("score2"));
		// A bot win lowers the human's rate by 0.1.
		assertEquals(0.8f, Callbacks.instance.getFloat("tiktak_bot_winRate", 0), 1e-6);
	}
}
