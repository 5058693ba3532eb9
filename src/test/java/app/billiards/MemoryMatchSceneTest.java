package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

import org.junit.Before;
import org.junit.Test;

/** Memory (new_memory): 22 cards; a card's select flips it, which runs its push and check hooks. */
public class MemoryMatchSceneTest {
	private GameScene scene;
	private final Array<IActor> cards = new Array<>();

	@Before
	public void start() {
		GameScene.setUp("bot");
		for (int i = 1; i <= 22; i++) cards.add(GameScene.actor("card" + i));
		scene = new GameScene("memory", cards.toArray(IActor.class));
		for (IActor card : cards) {
			scene.action(card, "push1", "push2", "down");
			scene.action(card, "select", () -> open(card));
		}
		scene.action(scene.board, "checkMode").action(scene.board, "nextTurn", scene.nextTurn());
		new MemoryMatchScene(scene.build());
	}

	private void open(IActor card) {
		card.iParam.Run1("push", card);
		card.iParam.Run("check");
	}

	/** The two cards of the n-th pair (1..11), in card order; the game deals ids at random. */
	private Array<IActor> pair(int n) {
		Array<Integer> ids = new Array<>();
		for (IActor card : cards) if (!ids.contains(card.iParam.Get("id"), false)) ids.add(card.iParam.Get("id"));
		Array<IActor> pair = new Array<>();
		for (IActor card : cards) if (card.iParam.Get("id").equals(ids.get(n - 1))) pair.add(card);
		return pair;
	}

	@Test
	public void pairScoresAndKeepsTheTurnMissPassesIt() {
		IActor a = pair(1).first();
		open(a);
		open(pair(1).peek());
		assertEquals(1, scene.rootInt("score1"));
		assertEquals("board.checkMode", scene.log.peek());
		scene.play(0.1f);
		assertTrue(scene.log.contains(a.name + ".push1", false));
		assertFalse(((Array<IActor>) scene.board.iParam.Get("cards")).contains(a, true));

		open(pair(2).first());
		open(pair(3).first());
		assertEquals(Touchable.disabled, scene.board.GetActor().getTouchable());
		scene.play(0.1f);
		assertTrue(scene.log.contains(pair(2).first().name + ".down", false));
		assertEquals(1, scene.rootInt("turnID"));

		// Player 2 takes the other ten pairs: the last pair ends the game with the higher score.
		for (int id = 2; id <= 11; id++) {
			open(pair(id).first());
			open(pair(id).peek());
		}
		assertEquals(10, scene.rootInt("score2"));
		assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
		assertEquals("end.show_end", scene.log.peek());
	}

	@Test
	public void botOpensAPairItHasSeen() {
		// Player 1 opens a card of pair 1 (the oldest the bot remembers), player 2 its partner, each beside a miss.
		open(pair(1).first());
		open(pair(2).first());
		open(pair(1).peek());
		open(pair(3).first());
		assertEquals(0, scene.rootInt("turnID"));
		scene.board.iParam.Run("bot_fight");
		scene.play(1f);
		assertTrue(scene.log.contains(pair(1).first().name + ".select", false));
		assertTrue(scene.log.contains(pair(1).peek().name + ".select", false));
		assertEquals(1, scene.rootInt("score1"));
	}
}
