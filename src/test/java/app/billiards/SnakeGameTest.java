/*
 * Exercises SnakeGame on a built GameScene: joystick turning, forward movement, a head-on-head
 * round end, and a head hitting the other snake's body. The "body" actor is a template segment
 * parked at (-500, -500); its player1, player2, reset and destroy hooks are forwarded to "snake_"
 * callbacks, and snake_destroy is registered in AppData to remove the actor from the stage. round
 * runs newRound and start on the board, then places both heads at y 100 at the given x positions.
 * The test moves through one round that ends without a point and one that ends the match.
 */
package app.billiards;

import static com.badlogic.gdx.physics.box2d.BodyDef.BodyType.*;
import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import app.core.AppData;
import app.core.Callbacks;

import com.badlogic.gdx.math.Vector2;

import org.junit.ClassRule;
import org.junit.Test;

/** Snakes (new_snakes) on an 800 x 600 board: 20 x 20 heads that go 5 up their facing a frame, a segment a second. */
public class SnakeGameTest {
	@ClassRule
	public static final GameScene.Gl gl = new GameScene.Gl();
	private GameScene scene;
	private IGroup head1, head2;

	private void round(float x1, float x2) {
		scene.board.iParam.Run1("newRound", scene.board);
		scene.board.iParam.Run1("start", scene.board);
		head1.GetActor().setPosition(x1, 100);
		head2.GetActor().setPosition(x2, 100);
	}

	@Test
	public void aHeadOnAnotherHeadEndsTheRoundAndOnABodyScoresForTheOther() throws Throwable {
		gl.run(() -> {
			GameScene.setUp("human");
			head1 = GameScene.param(GameScene.body(GameScene.group("head1"), 0, 0, 20, 20, DynamicBody, true), "number", 1);
			head2 = GameScene.param(GameScene.body(GameScene.group("head2"), 0, 0, 20, 20, DynamicBody, true), "number", 2);
			IActor segment = GameScene.body(GameScene.actor("body"), -500, -500, 20, 20, DynamicBody, true), eff = GameScene.actor("eff");
			for (String name : new String[]{"player1", "player2", "reset", "destroy"}) GameScene.forward(segment, name, "snake_" + name);
			AppData.instance.XPut("snake_destroy", (Callbacks.Callback<IActor>) a -> a.GetActor().remove());
			IActor countdown = GameScene.actor("countdown");
			scene = new GameScene("snakes", head1, head2, GameScene.actor("joy1"), GameScene.actor("joy2"), eff, segment).world(0);
			GameScene.box(scene.board, 0, 0, 800, 600);
			scene.root.iMap.list.add(countdown);
			scene.action(countdown, "count").action(eff, "eff", "reset").action(head1, "reset").action(head2, "reset");
			scene.build();
			scene.stage();
			// Origin (10, 10) is the centre of a 20 x 20 head, so rotation turns it in place.
			head1.GetActor().setOrigin(10, 10);
			head2.GetActor().setOrigin(10, 10);
			new SnakeGame(scene.root);
			// The joystick turns a head at most 2 degrees a frame.
			scene.board.FindIActor("joy1").iParam.Run1("onJoy", new Vector2(1, 0));
			// At rotation 0 the head moves up; a right-pointing joystick asks for a clockwise
			// turn, capped at 2 degrees, giving -2.
			assertEquals(-2, head1.GetActor().getRotation(), 1e-3);
			head1.GetActor().setRotation(0);
			round(100, 200);
			scene.play(0.5f);
			// From y 100, 50 units in 0.5 s at 5 units a frame.
			assertEquals(150, head1.GetActor().getY(), 1);
			// Head on head: the round ends with no point; a second later a new round.
			head1.GetActor().setPosition(200, head2.GetActor().getY());
			scene.play(0.1f);
			assertTrue(scene.board.iParam.Get("end_round", false));
			assertEquals("eff.eff", scene.log.peek());
			assertEquals(0, scene.rootInt("score1") + scene.rootInt("score2"));
			scene.play(1f);
			assertEquals("countdown.count", scene.log.peek());
			assertFalse(scene.board.iParam.Get("end_round", true));
			// Growing heads score nothing on their own segments; a head on the other's body loses.
			round(100, 300);
			// 1.5 s grows each snake by at least one segment; touching its own segments scores
			// nothing.
			scene.play(1.5f);
			assertEquals(0, scene.rootInt("score1") + scene.rootInt("score2"));
			IActor tail2 = head2.iParam.Get("tail");
			assertNotNull(tail2);
			// With score2 at 2, head1 overlapping tail2 by 10 units gives player 2 a third point,
			// and a second later winID is 2.
			scene.root.iParam.XPut("score2", 2);
			head1.GetActor().setPosition(tail2.GetActor().getX(), tail2.GetActor().getY() - 10);
			scene.play(0.1f);
			assertEquals(3, scene.rootInt("score2"));
			assertFalse(scene.board.GetActor().isTouchable());
			scene.play(1f);
			assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
			assertEquals("end.show_end", scene.log.peek());
		});
	}
}
