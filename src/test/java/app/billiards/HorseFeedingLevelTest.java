package app.billiards;

import static com.badlogic.gdx.physics.box2d.BodyDef.BodyType.*;
import static org.junit.Assert.*;

import Extend.Box2D.IBody;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import app.core.AppData;
import app.core.Callbacks;

import org.junit.Test;

/**
 * Happy horse (new_happyhorse): horse 1's mouth at (0, 0), horse 2's at (700, 0), both 100 x 100. A new ball
 * of group N appears at (400, 200N); the add and sub actions of the scene move the eating horse's score by 10.
 */
public class HorseFeedingLevelTest {
	private GameScene scene;
	private final IActor[] balls = new IActor[3];

	private IGroup ballGroup(int n) {
		IActor ball = GameScene.body(GameScene.actor("ball"), -500, -500, 20, 20, DynamicBody, false), add = GameScene.actor("add");
		GameScene.forward(ball, "reset", "horse_reset");
		GameScene.forward(ball, "destroy", "horse_destroy");
		for (int h = 1; h <= 2; h++) {
			int horse = h;
			for (String op : new String[]{"add", "sub"}) {
				GameScene.forward(add, op + h, "horse_" + op + h);
				AppData.instance.XPut("horse_" + op + h, (Runnable) () -> scene.root.iParam.XAdd("score" + horse, op.equals("add") ? 10 : -10));
			}
		}
		GameScene.forward(add, "eff", "horse_eff");
		return GameScene.param(GameScene.group("grBall" + n, ball, add), "number", n);
	}

	private IGroup horse(int n) {
		return GameScene.param(GameScene.group("horse" + n, GameScene.body(GameScene.actor("mouth"), 700 * (n - 1), 0, 100, 100, StaticBody, true)), "number", n);
	}

	private void eat(int ball, int horse) {
		GameScene.place(balls[ball], 700 * (horse - 1) + 40, 40);
		scene.play(0.1f);
	}

	@Test
	public void horsesScoreTheirOwnBallsLoseOnTheOtherAndFiftyEnds() {
		GameScene.setUp("human");
		AppData.instance.XPut("horse_reset", (Callbacks.Callback<IActor>) a -> {
			int n = a.GetIParent().iParam.Get("number");
			a.GetActor().setPosition(400, 200 * n);
			balls[n] = a;
		});
		AppData.instance.XPut("horse_destroy", (Callbacks.Callback<IActor>) a -> a.GetActor().remove());
		IActor countdown = GameScene.actor("countdown");
		scene = new GameScene("horse", ballGroup(1), ballGroup(2), horse(1), horse(2),
				GameScene.param(GameScene.actor("input1"), "number", 1), GameScene.param(GameScene.actor("input2"), "number", 2)).world(0);
		scene.root.iMap.list.add(countdown);
		scene.action(countdown, "count").action(scene.board.FindIActor("horse1"), "eat");
		for (int n = 1; n <= 2; n++) {
			IGroup group = (IGroup) scene.board.FindIActor("grBall" + n);
			scene.action(group, "spawn_ball", () -> group.iParam.Run1("newBall", group));
		}
		scene.build();
		new HorseFeedingLevel(scene.root);
		scene.board.iParam.Run1("newRound", scene.board);
		scene.board.iParam.Run1("start", scene.board);
		scene.play(0.1f);
		assertEquals("countdown.count", scene.log.first());
		// A slow ball is sent on at 3 to 7 in its own direction.
		((IBody) balls[1].iComponents.Get("body")).body.setLinearVelocity(1, 0);
		scene.play(0.05f);
		float speed = ((IBody) balls[1].iComponents.Get("body")).body.getLinearVelocity().x;
		assertTrue("" + speed, speed >= 3 && speed <= 7);
		eat(1, 1);
		assertEquals(10, scene.rootInt("score1"));
		// The eaten ball is gone and a new one of its colour is in play.
		assertEquals(400, balls[1].GetActor().getX(), 1);
		eat(2, 1);
		assertEquals(0, scene.rootInt("score1"));
		eat(2, 2);
		assertEquals(10, scene.rootInt("score2"));
		// A tap makes the horse eat, but not while it is eating.
		GameScene.click(scene.board.FindActor("input1"));
		assertEquals("horse1.eat", scene.log.peek());
		scene.board.FindIActor("horse1").iParam.XPut("eating", true);
		int runs = scene.log.size;
		GameScene.click(scene.board.FindActor("input1"));
		assertEquals(runs, scene.log.size);
		scene.root.iParam.XPut("score1", 45);
		eat(1, 1);
		assertEquals(Integer.valueOf(1), scene.root.iParam.Get("winID"));
		assertEquals("end.show_end", scene.log.peek());
		assertFalse(scene.board.GetActor().isTouchable());
		// After the end a ball in a mouth changes nothing.
		eat(1, 2);
		assertEquals(10, scene.rootInt("score2"));
	}
}
