package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.scenes.scene2d.Touchable;


import org.junit.ClassRule;
import org.junit.Test;

/**
 * Hand slap (new_handslap): two hands whose circles touch at rest. The scene's attack and dodge run the
 * board's check 0.3 s later, and a dodge pulls the hand 100 units away.
 */
public class HandDuelTest {
	@ClassRule
	public static final GameScene.Gl gl = new GameScene.Gl();
	private GameScene scene;

	private void start(String mode) {
		GameScene.setUp(mode);
		IGroup[] hands = new IGroup[2];
		for (int p = 0; p < 2; p++)
			hands[p] = GameScene.param(GameScene.group("hand" + (p + 1), GameScene.circle(GameScene.actor("hand"), 10), GameScene.actor("eff")), "number", p + 1);
		IActor input1 = GameScene.param(GameScene.actor("input1"), "number", 1);
		IActor input2 = GameScene.param(GameScene.actor("input2"), "number", 2);
		scene = new GameScene("handslap_" + mode, input1, input2, hands[0], hands[1]);
		for (IGroup hand : hands) {
			Runnable check = () -> hand.Run(() -> scene.board.iParam.Run("check"), 0.3f);
			scene.action(hand, "attack", check).action(hand.FindIActor("eff"), "eff");
			scene.action(hand, "dodge", () -> {
				hand.FindActor("hand").moveBy(100, 0);
				check.run();
			});
		}
		// A new turn: hands back at rest, taps cleared, the inputs open again (the bot's stays closed).
		scene.action(scene.board, "makeNew", () -> {
			for (int p = 0; p < 2; p++) {
				hands[p].iParam.XPut("tap", false);
				hands[p].FindActor("hand").setX(15 * p);
			}
			scene.board.GetActor().setTouchable(Touchable.enabled);
			input1.GetActor().setTouchable(Touchable.enabled);
			if (!mode.equals("bot")) input2.GetActor().setTouchable(Touchable.enabled);
		});
		scene.action(scene.board, "nextTurn", scene.nextTurn());
		scene.build();
		hands[1].FindActor("hand").setX(15);
		scene.stage();
		new HandDuel(scene.root);
	}

	private void tap(int input) {
		GameScene.click(scene.board.FindActor("input" + input));
	}

	@Test
	public void slapsFlinchesAndDodgesScoreToFive() throws Throwable {
		gl.run(() -> {
			start("human");
			// Player 1 attacks; player 2 does not move: a hit.
			tap(1);
			tap(1);
			scene.play(1f);
			assertEquals(1, scene.rootInt("score1"));
			assertTrue(scene.log.contains("eff.eff", false));
			assertTrue(scene.log.contains("sound.bom_hit", false));
			// The second tap came after the input closed.
			assertEquals(scene.log.indexOf("hand1.attack", false), scene.log.lastIndexOf("hand1.attack", false));
			assertEquals(1, scene.rootInt("turnID"));
			// Player 1 flinches before player 2 attacks: player 2 scores.
			tap(1);
			scene.play(1f);
			assertEquals(1, scene.rootInt("score2"));
			assertEquals(0, scene.rootInt("turnID"));
			// Player 1 attacks and player 2 pulls away in time: a miss.
			tap(1);
			tap(2);
			scene.play(1f);
			assertEquals(1, scene.rootInt("score1"));
			assertEquals(1, scene.rootInt("score2"));
			assertTrue(scene.log.contains("sound.bom_miss", false));
			// Player 2's fifth point ends the game.
			scene.root.iParam.XPut("score2", 4);
			tap(2);
			scene.play(1f);
			assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
			assertTrue(scene.log.contains("end.show_end", false));
		});
	}

	@Test
	public void botSlapsOnItsTurnAndDodgesSomeSlaps() throws Throwable {
		gl.run(() -> {
			start("bot");
			assertFalse(scene.board.FindActor("input2").isTouchable());
			scene.root.iParam.XPut("turnID", 1);
			scene.board.iParam.Run("bot_fight");
			// The bot slaps within 3 s.
			scene.play(4f);
			assertEquals(1, scene.rootInt("score2"));
			// It pulls away from about two slaps in three.
			int hits = 0;
			for (int i = 0; i < 40; i++) {
				scene.root.iParam.XPut("turnID", 0);
				tap(1);
				scene.play(1f);
				hits += scene.rootInt("score1");
				scene.root.iParam.XPut("score1", 0);
			}
			assertTrue(hits > 0 && hits < 40);
			assertNull(scene.root.iParam.Get("winID"));
		});
	}
}
