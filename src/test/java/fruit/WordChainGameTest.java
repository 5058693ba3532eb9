package fruit;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;

import app.billiards.GameScene;

import org.junit.Test;

/** Word chain (new_noithu): an input actor whose touch asks for a word; the test types it. */
public class WordChainGameTest {
	private GameScene scene;
	private String typed;

	private void start() {
		GameScene.setUp("human");
		Gdx.input = new MockInput() {
			@Override
			public void getTextInput(TextInputListener listener, String title, String text, String hint) {
				listener.input(typed);
			}
		};
		IActor input = GameScene.actor("input");
		scene = new GameScene("noithu", input);
		scene.action(scene.board, "nextTurn", scene.nextTurn());
		new WordChainGame(scene.build());
	}

	private void type(String... words) {
		for (String word : words) {
			typed = word;
			scene.root.FindIActor("input").iParam.Run("touch");
		}
	}

	@Test
	public void chainedWordsPassTheTurn() {
		start();
		type(" Ngôi  Nhà ", "nhà cửa", "cửa", "ai");
		assertEquals("ai", scene.root.iParam.Get("word"));
		assertEquals(4, scene.log.size);
		assertEquals(0, scene.rootInt("turnID"));
		assertNull(scene.root.iParam.Get("winID"));
	}

	@Test
	public void brokenChainOrRepeatLosesTheRound() {
		start();
		// Player 2 answers "ngôi nhà" with a word that does not begin with "nhà".
		type("ngôi nhà", "cửa nhà");
		assertEquals(Integer.valueOf(1), scene.root.iParam.Get("winID"));
		assertEquals(1, scene.rootInt("score1"));
		assertEquals("end.show_end", scene.log.peek());
		// The next round starts afresh with player 2 still to play: "ba" stands, then player 1 repeats "an".
		type("ba", "an", "na", "an");
		assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
		assertEquals(1, scene.rootInt("score2"));
		assertEquals(1, scene.rootInt("score1"));
	}
}
