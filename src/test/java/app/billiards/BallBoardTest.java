package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.ITable;

import com.badlogic.gdx.utils.Array;

import app.core.Callbacks;

import org.junit.Test;

/** Connect four (new_connect4): a 7x6 mask of 10-unit slots, a touch area over it, a ball that drops. */
public class BallBoardTest {
	private GameScene scene;
	private ITable mask;
	private IActor ball;

	private void start(String mode, float winRate) {
		GameScene.setUp(mode);
		IActor[] slots = new IActor[42];
		for (int i = 0; i < 42; i++) {
			slots[i] = GameScene.actor("s" + i);
			slots[i].iSize.width = slots[i].iSize.height = "10";
		}
		mask = GameScene.table("mask", 7, slots);
		IActor table = GameScene.actor("table");
		table.iSize.width = "70";
		table.iSize.height = "60";
		ball = GameScene.actor("ball");
		scene = new GameScene("connect4_" + mode, GameScene.actor("glow"), mask, table, ball);
		scene.action(ball, "drop").action(scene.board, "reset", "show_lines");
		scene.action(scene.board, "nextTurn", scene.nextTurn());
		Callbacks.instance.putFloat("connect4_" + mode + "_winRate", winRate);
		scene.build();
		scene.board.iParam.XPut("newBall", ball);
		new BallBoard(scene.root);
	}

	/** Touches column c on the touch area and lets go, as the player's finger does. */
	private void drop(int... columns) {
		for (int c : columns) {
			GameScene.tap(scene.board.FindActor("table"), c * 10 + 5, 30);
			scene.play(1.1f);
		}
	}

	private IActor slot(int index) {
		return IActor.GetIActor(mask.GetTable().getChild(index));
	}

	@Test
	public void ballsStackAndFourInAColumnWins() {
		start("bot", 0.95f);
		Array<Object> line = new Array<>();
		scene.board.iParam.SetRun("init_line", () -> line.addAll((Array<?>) scene.board.iParam.Get("list")));
		drop(0, 1, 0);
		// The third ball lands on the first one in column 0 (row 4 = index 28).
		assertSame(slot(28), ball.iParam.Get("slot"));
		assertEquals(1, scene.rootInt("turnID"));
		drop(1, 0, 1, 0);
		assertEquals(Integer.valueOf(1), scene.root.iParam.Get("winID"));
		assertEquals(1, scene.rootInt("score1"));
		assertTrue(scene.log.contains("end.show_end", false));
		assertEquals(Array.with(slot(14), slot(21), slot(28), slot(35)), line);
		// A human win against the bot raises the rate, at most to 1.
		assertEquals(1f, Callbacks.instance.getFloat("connect4_bot_winRate", 0), 0);
		assertEquals(1, Callbacks.instance.getInt("connect4_bot_total", 0));
	}

	@Test
	public void fullColumnIsIgnoredAndFullBoardResets() {
		start("human", 0.5f);
		drop(0, 0, 0, 0, 0, 0);
		int turns = scene.log.size;
		drop(0);
		assertEquals(turns, scene.log.size);
		assertEquals(0, scene.rootInt("turnID"));
		// The rest of a full board with no four in a row.
		drop(1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 4, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6);
		assertEquals("board.reset", scene.log.peek());
		assertNull(scene.root.iParam.Get("winID"));
		// The reset empties the board: column 0 takes a ball on the bottom row again.
		drop(0);
		assertSame(slot(35), ball.iParam.Get("slot"));
	}

	@Test
	public void botPlaysTheLowestFreeCellAndTakesItsWin() {
		start("bot", 0.9f);
		// Player 1 on 6, 6, 5, 4; the bot's balls on 1, 2, 3 of the bottom row: it must take column 0.
		drop(6, 1, 6, 2, 5, 3, 4);
		scene.board.iParam.Run("bot_fight");
		scene.play(1.1f);
		assertSame(slot(35), ball.iParam.Get("slot"));
		assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
		assertEquals(0.8f, Callbacks.instance.getFloat("connect4_bot_winRate", 0), 1e-6);
	}
}
