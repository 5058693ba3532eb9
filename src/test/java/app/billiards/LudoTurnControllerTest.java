package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Array;

import app.core.AppData;
import app.core.SceneRouter;
import game.board.Slider;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Ludo (new_ludo) with its options screen "Option" (sliders player 2..4, bot 0..3, piece 1..4,
 * each handed to newSlider as the scene data does). Four players of two pieces; player 1's track is
 * tiles t0..t56, player 2's t3..t59. A piece's jump moves it by the dice (home to the first tile),
 * then runs its kick and jump_done hooks; a kicked piece goes home; a piece's finish marks it
 * finished; setBot makes the player a bot.
 */
public class LudoTurnControllerTest {
	@ClassRule
	public static final GameScene.Gl gl = new GameScene.Gl();
	private GameScene scene;

	private static IGroup slider(String name, int min, int max, int num) {
		IActor track = GameScene.actor("value");
		track.iSize.width = "100";
		return GameScene.param(GameScene.group(name, track, GameScene.actor("dot")), "numMin", min, "numMax", max, "num", num);
	}

	private void start() {
		GameScene.setUp("human");
		IGroup option = GameScene.group("Option", slider("player", 2, 4, 4), slider("bot", 0, 3, 3), slider("piece", 1, 4, 2));
		GameScene.screens(option);
		AppData.instance.setChangeHandler("newSlider", Slider::new);
		for (String name : new String[] { "player", "bot", "piece" })
			AppData.instance.put("newSlider", SceneRouter.getScene("Option").group.FindIGroup(name));

		IActor[] tiles = new IActor[60];
		for (int i = 0; i < 60; i++) tiles[i] = GameScene.actor("t" + i);
		IGroup[] players = new IGroup[4];
		for (int p = 0; p < 4; p++) {
			IActor dice = GameScene.param(GameScene.actor("dice"), "num", 0);
			IActor[] nodes = { node("node0"), node("node1"), dice };
			players[p] = GameScene.param(GameScene.group("player" + (p + 1), nodes), "id", p + 1);
		}
		IActor[] boardChildren = new IActor[10];
		boardChildren[0] = GameScene.group("slots", tiles);
		for (int i = 1; i <= 4; i++) boardChildren[i] = GameScene.group("end" + i);
		System.arraycopy(players, 0, boardChildren, 5, 4);
		boardChildren[9] = GameScene.group("group");
		scene = new GameScene("ludo", boardChildren);
		for (IGroup player : players) {
			scene.action(player, "reset", "finish", "turn");
			scene.action(player, "prepare", () -> player.iParam.Run1("ready", player));
			scene.action(player, "setBot", () -> player.iParam.XPut("bot", true));
			player.ForIChild((IActor node) -> {
				scene.action(node, "ready", "glow");
				scene.action(node, "jump", () -> jump(node));
				scene.action(node, "kick", () -> {
					node.iParam.XPut("num", 0);
					node.iParam.XPut("coord", null);
				});
				scene.action(node, "finish", () -> node.iParam.XPut("isFinish", true));
			});
		}
		scene.action(scene.board, "nextTurn");
		scene.build();
		for (int p = 0; p < 4; p++) {
			Array<IActor> track = new Array<>();
			for (int i = 0; i < 57; i++) track.add(tiles[p == 1 ? i + 3 : i]);
			players[p].iParam.XPut("list", track);
		}
		// The pieces are drawn in the board's group, as the scene data moves them there.
		for (IGroup player : players)
			for (int n = 0; n < 2; n++) scene.board.FindGroupActor("group").addActor(player.FindActor("node" + n));
		new LudoTurnController(scene.root);
	}

	private static IActor node(String name) {
		return GameScene.param(GameScene.actor(name), "num", 0, "isFinish", false);
	}

	/** The scene data's jump: by the dice, from home to the first tile. */
	private static void jump(IActor node) {
		IGroup player = node.GetIParent();
		int roll = player.FindIActor("dice").iParam.Get("num");
		int num = node.iParam.Get("num");
		num = num == 0 ? 1 : num + roll;
		node.iParam.XPut("del", roll);
		node.iParam.XPut("num", num);
		node.iParam.XPut("coord", ((Array<IActor>) player.iParam.Get("list")).get(Math.min(num, 57) - 1));
		node.iParam.Run1("kick", node);
		node.iParam.Run1("jump_done", node);
	}

	/** Player p rolls the dice: its go hook runs with the number shown. */
	private void roll(int p, int dice) {
		IGroup player = scene.board.FindIGroup("player" + p);
		player.FindIActor("dice").iParam.XPut("num", dice);
		player.iParam.Run1("go", player);
		scene.play(0.7f);
	}

	private IActor piece(int p, int n) {
		return scene.board.FindIGroup("player" + p).FindIActor("node" + n);
	}

	@Test
	public void optionsSetPlayersBotsAndPieces() throws Throwable {
		gl.run(() -> {
			start();
			IGroup players = SceneRouter.getScene("Option").group.FindIGroup("player");
			InputListener touch = GameScene.input(players.GetActor());
			touch.touchDown(new InputEvent(), 70, 5, 0, 0);
			touch.touchUp(new InputEvent(), 70, 5, 0, 0);
			// Three players leave room for two bots at most.
			Slider bots = (Slider) SceneRouter.getScene("Option").group.FindIActor("bot").iParam.Get("model");
			assertEquals(2, bots.value);
			scene.board.iParam.Run("start");
			assertEquals(3, scene.rootInt("player_amount"));
			assertEquals(2, scene.rootInt("piece_amount"));
			assertTrue(scene.log.contains("player3.setBot", false));
			assertTrue(scene.log.contains("player2.setBot", false));
			assertFalse(scene.log.contains("player1.setBot", false));
		});
	}

	@Test
	public void aSixLeavesHomeACaptureSendsHomeTheFirstPieceHomeWins() throws Throwable {
		gl.run(() -> {
			start();
			scene.board.iParam.Run("start");
			scene.board.iParam.Run1("prepare", scene.board);
			// All at home: a 3 passes the turn, a 6 offers both pieces, the picked one leaves and rolls again.
			roll(1, 3);
			assertEquals("board.nextTurn", scene.log.peek());
			roll(1, 6);
			assertEquals(2, scene.log.size - scene.log.indexOf("node0.glow", false));
			piece(1, 0).Run("jump");
			assertEquals(1, (int) piece(1, 0).iParam.Get("num"));
			assertEquals("player1.turn", scene.log.peek());
			// Only the piece out can move a 4.
			roll(1, 4);
			assertEquals(5, (int) piece(1, 0).iParam.Get("num"));
			assertEquals("board.nextTurn", scene.log.peek());

			// Player 2's piece stands on tile t7, player 1's 8th tile: a 3 takes it home, and player 1 goes again.
			IActor other = piece(2, 0);
			other.iParam.XPut("num", 5);
			other.iParam.XPut("coord", scene.board.FindIActor("t7"));
			roll(1, 3);
			assertEquals(0, (int) other.iParam.Get("num"));
			assertEquals("player1.turn", scene.log.peek());

			// Player 1, now a bot, with a piece two tiles from home: a 2 brings it home and wins.
			scene.board.FindIGroup("player1").Run("setBot");
			piece(1, 1).iParam.XPut("num", 55);
			roll(1, 2);
			assertTrue((boolean) piece(1, 1).iParam.Get("isFinish"));
			assertEquals(8, (int) piece(1, 0).iParam.Get("num"));
			assertEquals(Integer.valueOf(1), scene.root.iParam.Get("winID"));
			assertEquals("end.show_end", scene.log.peek());
		});
	}

	@Test
	public void aForfeitedThirdSixDoesNotCountIntoTheNextTurn() throws Throwable {
		gl.run(() -> {
			start();
			scene.board.iParam.Run("start");
			scene.board.iParam.Run1("prepare", scene.board);
			// Pieces too far along to move a 6: a 6 rolls again, the third in a row passes the turn.
			for (int n = 0; n < 2; n++) piece(1, n).iParam.XPut("num", 55);
			for (int i = 0; i < 3; i++) roll(1, 6);
			assertEquals("board.nextTurn", scene.log.peek());
			roll(1, 6);
			assertEquals("player1.turn", scene.log.peek());
		});
	}
}
