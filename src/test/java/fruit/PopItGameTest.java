package fruit;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import app.billiards.GameScene;
import app.core.Callbacks;

import org.junit.Test;

/** Pop-it (new_popit): rows of bubbles a1, b1..bn, ..., and a done button. */
public class PopItGameTest {
	private GameScene scene;

	private void start(String mode, int... rowSizes) {
		GameScene.setUp(mode);
		IActor[] children = new IActor[rowSizes.length + 1];
		for (int r = 0; r < rowSizes.length; r++) {
			IActor[] bubbles = new IActor[rowSizes[r]];
			for (int i = 0; i < bubbles.length; i++) bubbles[i] = GameScene.actor("" + (char) ('a' + r) + (i + 1));
			children[r] = GameScene.group("row" + (r + 1), bubbles);
		}
		children[rowSizes.length] = GameScene.actor("btDone");
		scene = new GameScene("popit_" + mode, children);
		for (int r = 0; r < rowSizes.length; r++) {
			((IGroup) children[r]).ForIChild((IActor b) -> scene.action(b, "pop"));
		}
		scene.action(scene.board, "nextTurn", scene.nextTurn());
		new PopItGame(scene.build());
	}

	private void touch(String... names) {
		for (String name : names) scene.root.FindIActor(name).iParam.Run("touch");
	}

	@Test
	public void onlyOneRowATurnAndTheLastBubbleLoses() {
		start("human", 1, 2);
		// Done before any pop keeps the turn; a bubble of another row or a popped one does nothing.
		touch("btDone", "b1", "a1", "b1", "btDone");
		assertEquals("[b1.pop, board.nextTurn]", scene.log.toString());
		touch("b2", "btDone");
		assertEquals(0, scene.rootInt("turnID"));
		assertNull(scene.root.iParam.Get("winID"));
		// Player 1 is left the last bubble.
		touch("a1");
		assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
		assertEquals(1, scene.rootInt("score2"));
		assertEquals("end.show_end", scene.log.peek());
	}

	@Test
	public void botTakesAWinningTurnFromOneRow() {
		start("bot", 1, 3, 1);
		touch("a1", "btDone");
		// Rows of 0, 3, 1: the bot pops all of row 2 and leaves the human the last bubble.
		scene.board.iParam.Run("bot_fight");
		scene.play(2f);
		assertEquals("[a1.pop, board.nextTurn, b1.pop, b2.pop, b3.pop, board.nextTurn]", scene.log.toString());
		touch("c1");
		assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
		// A bot win lowers the human's rate by 0.1.
		assertEquals(0.4f, Callbacks.instance.getFloat("popit_bot_winRate", 0), 1e-6);
	}
}
