package app.billiards;

import static org.junit.Assert.*;

import Extend.Box2D.IBody;
import Extend.Box2D.IBodyListener;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;

import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

/**
 * Archery (new_archery): input1 covers the board from its origin; player1 stands at (200, 100), player2 at (200, 700).
 * The current shape group s holds shape a at (500, 400) and shape b at (100, 400). Shooting and scoring a hit are
 * scene data here: the arrow flies along the bow and a hit adds 10, takes the shape and runs the board's check.
 */
public class ArrowShootGameTest {
	private GameScene scene;
	private IGroup shapes;
	private IBody shapeB;

	private void start(String mode) {
		GameScene.setUp(mode);
		IActor input = GameScene.actor("input1"), a = GameScene.actor("a"), b = GameScene.actor("b"), arrow = GameScene.actor("arrow1");
		input.iSize.width = input.iSize.height = "400";
		GameScene.body(a, BodyType.StaticBody, 30);
		shapeB = GameScene.body(b, BodyType.StaticBody, 30);
		IBody arrowBody = GameScene.body(arrow, BodyType.DynamicBody, 5);
		shapes = GameScene.group("s", a, b);
		IGroup player1 = GameScene.group("player1", GameScene.actor("d1")), player2 = GameScene.group("player2", GameScene.actor("d1"));
		scene = new GameScene("archery_" + mode, input, GameScene.actor("input2"), player1, player2, arrow, GameScene.group("shapes", shapes)).world(0);
		GameScene.param(player1, "count", 3);
		GameScene.param(player2, "count", 3);
		GameScene.param(shapes, "count", 2);
		scene.action(scene.board, "start").action(scene.board.FindIActor("shapes"), "next")
				.action(player2, "bot_shoot");
		scene.action(player1, "shoot", () -> arrowBody.body.setLinearVelocity(new Vector2(10, 0).setAngleDeg(player1.GetActor().getRotation() + 90)));
		arrowBody.AddEvent(new IBodyListener() {
			@Override
			public void OnBeginContact(IBody other, Fixture fixture, Contact contact) {
				scene.root.iParam.XAdd_RunEvent("score1", 10);
				other.SetActiveBody(false);
				shapes.iParam.XAdd("count", -1);
				scene.board.iParam.Run1("check", scene.board);
			}
		});
		scene.build();
		player1.GetActor().setPosition(200, 100);
		arrow.GetActor().setPosition(200, 100);
		player2.GetActor().setPosition(200, 700);
		a.GetActor().setPosition(500, 400);
		b.GetActor().setPosition(100, 400);
		scene.board.FindIActor("shapes").iParam.XPut("shape", shapes);
		player1.iParam.XPut("arrow0", arrow);
		new ArrowShootGame(scene.root);
		scene.play(0.05f);
	}

	@Test
	public void pulledBackArrowHitsTheShapeAndScoresFiftyWins() {
		start("human");
		// Pulling back toward the lower left aims up and right; letting go puts d1 back and shoots.
		IActor player1 = scene.board.FindIActor("player1");
		GameScene.tap(scene.board.FindActor("input1"), 100, 0);
		assertEquals(-45, player1.GetActor().getRotation(), 0.01f);
		assertEquals(30, player1.FindActor("d1").getY(), 0);
		assertEquals("player1.shoot", scene.log.peek());
		scene.play(1f);
		assertEquals(10, scene.rootInt("score1"));
		// One shape is left; with none the board waits and the next shapes come.
		assertTrue(scene.board.GetActor().isTouchable());
		shapes.iParam.XPut("count", 0);
		scene.board.iParam.Run1("check", scene.board);
		assertFalse(scene.board.GetActor().isTouchable());
		scene.play(0.5f);
		assertEquals("shapes.next", scene.log.peek());

		scene.root.iParam.XPut("score1", 50);
		scene.root.iParam.XPut("score2", 50);
		scene.board.iParam.Run1("check", scene.board);
		assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
		assertEquals("end.show_end", scene.log.peek());
	}

	@Test
	public void botAimsAtAShapeWithAnActiveBody() {
		start("bot");
		shapeB.SetActiveBody(false);
		scene.board.iParam.Run1("start", scene.board);
		assertFalse(scene.board.FindActor("input2").isTouchable());
		scene.play(2.1f);
		assertTrue(scene.log.contains("player2.bot_shoot", false));
		// From (200, 700) to a at (500, 400): 315 degrees, less the bow's 90.
		assertEquals(225, (float) scene.board.FindIActor("player2").iParam.Get("angle0"), 0.01f);
	}
}
