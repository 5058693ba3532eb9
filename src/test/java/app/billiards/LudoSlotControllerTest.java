package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.utils.Array;

import app.core.AppData;
import app.core.AudioManager;

import org.junit.After;
import org.junit.Test;

/**
 * Morris (new_morris) on shape "x<menSize>": slots 1..9 in rows, linked along rows and columns,
 * lines are the rows and columns. A piece's touch hook and a slot's touch hook are what the scene
 * runs on a tap; a move ends 0.1 s later with the piece's onMove hook; showToDestroy marks a piece
 * that may be taken (isShow) and destroy takes it; nextTurn passes the turn and runs the next
 * pieces group's onTurn.
 */
public class LudoSlotControllerTest {
	private static final String[] LINKS = { "2,4", "1,3,5", "2,6", "1,5,7", "2,4,6,8", "3,5,9", "4,8", "5,7,9", "6,8" };
	private GameScene scene;

	private void start(String mode, int men) {
		GameScene.setUp(mode);
		// A mill plays a sound: the tests run with sound off.
		new AudioManager();
		AppData.instance.XPut_RunEvent("is_sound", false);
		IActor[] slots = new IActor[9];
		for (int i = 0; i < 9; i++) slots[i] = GameScene.param(GameScene.actor("slot" + (i + 1)), "number", i + 1, "connect", LINKS[i]);
		IGroup shape = GameScene.param(GameScene.group("x" + men, slots), "matches", "1,2,3_4,5,6_7,8,9_1,4,7_2,5,8_3,6,9");
		IGroup[] pieces = { pieces(1, men), pieces(2, men) };
		scene = new GameScene("morris_" + mode, shape, pieces[0], pieces[1], GameScene.group("group"));
		GameScene.param(scene.root, "menSize", men);
		scene.action(shape, "on", "sync", "xoff", "reset");
		for (IActor slot : slots) scene.action(slot, "xon");
		for (IGroup group : pieces) {
			scene.action(group, "on", "off", "reset");
			group.ForIChild((IActor piece) -> {
				scene.action(piece, "glow", "glow_off");
				scene.action(piece, "move", () -> piece.Run(() -> piece.iParam.Run1("onMove", piece), 0.1f));
				scene.action(piece, "showToDestroy", () -> piece.iParam.XPut("isShow", true));
				scene.action(piece, "destroy", () -> piece.iParam.XPut("destroy", true));
			});
		}
		scene.action(scene.board, "start").action(scene.board, "nextTurn", () -> {
			scene.nextTurn().run();
			IGroup next = scene.board.FindIGroup("pieces" + (scene.rootInt("turnID") + 1));
			next.iParam.Run1("onTurn", next);
		});
		scene.build();
		for (IGroup group : pieces) {
			Array<IActor> list = new Array<>();
			group.ForIChild(list::add);
			group.iParam.XPut("list", list);
		}
		new LudoSlotController(scene.root);
		scene.board.iParam.Run1("start", scene.board);
		scene.board.FindIGroup("pieces1").iParam.Run1("onTurn", scene.board.FindIGroup("pieces1"));
	}

	@After
	public void soundOn() {
		AppData.instance.XPut_RunEvent("is_sound", true);
	}

	private static IGroup pieces(int player, int men) {
		IGroup[] p = new IGroup[men];
		for (int i = 0; i < men; i++) p[i] = GameScene.param(GameScene.group("p" + player + "_" + (i + 1)), "playerID", player, "isShow", false);
		return GameScene.param(GameScene.group("pieces" + player, p), "number", player);
	}

	private IActor slot(int n) {
		return scene.board.FindIActor("slot" + n);
	}

	private IActor piece(int n) {
		return slot(n).iParam.Get("piece");
	}

	private void tap(int... slots) {
		for (int n : slots) {
			slot(n).iParam.Run1("touch", slot(n));
			scene.play(0.2f);
		}
	}

	private void touch(IActor piece) {
		piece.iParam.Run1("touch", piece);
		scene.play(0.3f);
	}

	@Test
	public void aMillTakesAPieceOutsideTheOpponentsMill() {
		start("human", 5);
		// Player 2 closes 3-6-9 and takes player 1's piece on 5.
		tap(1, 3, 4, 6, 5, 9);
		assertTrue((boolean) piece(1).iParam.Get("isShow"));
		touch(piece(5));
		assertNull(piece(5));
		assertEquals(0, scene.rootInt("turnID"));
		// Player 1 closes 1-4-7: only player 2's piece on 2 may go, the mill 3-6-9 stays.
		tap(8, 2, 7);
		assertFalse((boolean) piece(3).iParam.Get("isShow"));
		assertTrue((boolean) piece(2).iParam.Get("isShow"));
		IActor taken = piece(2);
		touch(taken);
		assertNull(piece(2));
		assertTrue((boolean) taken.iParam.Get("destroy"));
		assertEquals(1, scene.rootInt("turnID"));
		assertNull(scene.root.iParam.Get("winID"));
	}

	@Test
	public void piecesMoveAlongALinkAndFlyWithThreeLeft() {
		start("human", 4);
		tap(1, 3, 2, 4, 6, 5, 7, 8);
		assertEquals(0, scene.rootInt("turnID"));
		touch(piece(1));
		tap(9);
		assertNull(piece(9));
		touch(piece(6));
		tap(9);
		assertEquals("p1_3", piece(9).name);
		assertEquals(1, scene.rootInt("turnID"));

		start("human", 3);
		tap(1, 3, 2, 4, 6, 8);
		touch(piece(1));
		tap(9);
		assertEquals("p1_1", piece(9).name);
	}

	@Test
	public void botClosesAMillTakesAPieceAndWins() {
		start("bot", 3);
		tap(1, 3, 5, 6, 8);
		assertEquals(1, scene.rootInt("turnID"));
		scene.board.iParam.Run1("bot_fight", scene.board);
		scene.play(2f);
		assertEquals(2, (int) piece(9).iParam.Get("playerID"));
		int left = 0;
		for (int n : new int[] { 1, 5, 8 }) if (piece(n) != null) left++;
		assertEquals(2, left);
		assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
		assertEquals("end.show_end", scene.log.peek());
	}
}
