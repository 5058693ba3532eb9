package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.utils.Array;

import org.junit.Test;

/**
 * Tapatan (new_tapatan) on the "square" shape: slots 1..9 in rows, linked along rows, columns and
 * through the centre, three pieces a player. nextTurn passes the turn and runs the next pieces
 * group's onTurn, and a piece's move ends 0.1 s later with its onMove hook, as the scene data does.
 */
public class BoardGameControllerTest {
	private static final String[] LINKS = { "2,4,5", "1,3,5", "2,6,5", "1,7,5", "1,2,3,4,6,7,8,9", "3,9,5", "4,8,5", "7,9,5", "8,6,5" };
	private GameScene scene;

	private void start(String mode) {
		GameScene.setUp(mode);
		IActor[] slots = new IActor[9];
		for (int i = 0; i < 9; i++) slots[i] = GameScene.param(GameScene.actor("slot" + (i + 1)), "number", i + 1, "connect", LINKS[i]);
		IGroup shape = GameScene.param(GameScene.group("square", slots), "matches", "1,2,3_4,5,6_7,8,9_1,4,7_2,5,8_3,6,9_1,5,9_3,5,7");
		IGroup[] pieces = { pieces(1), pieces(2) };
		scene = new GameScene("tapatan_" + mode, shape, pieces[0], pieces[1], GameScene.actor("img"));
		GameScene.param(scene.root, "board_mode", "square");
		scene.action(shape, "on", "sync", "xoff", "reset");
		for (IActor slot : slots) scene.action(slot, "xon", "glow");
		for (IGroup group : pieces) {
			scene.action(group, "on", "off");
			group.ForIChild((IActor piece) -> {
				scene.action(piece, "glow", "glow_off", "back");
				scene.action(piece, "move", () -> piece.Run(() -> piece.iParam.Run1("onMove", piece), 0.1f));
			});
		}
		scene.action(scene.board, "show_lines", "start").action(scene.board, "nextTurn", () -> {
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
		new BoardGameController(scene.root);
		scene.root.iParam.XPut("turnID", 0);
		scene.board.iParam.Run1("start", scene.board);
		scene.board.FindIGroup("pieces1").iParam.Run1("onTurn", scene.board.FindIGroup("pieces1"));
	}

	private static IGroup pieces(int player) {
		IGroup[] p = new IGroup[3];
		for (int i = 0; i < 3; i++) p[i] = GameScene.param(GameScene.group("p" + player + "_" + (i + 1)), "playerID", player);
		return GameScene.param(GameScene.group("pieces" + player, p), "number", player);
	}

	private IActor slot(int n) {
		return scene.board.FindIActor("slot" + n);
	}

	private IActor piece(int n) {
		return slot(n).iParam.Get("piece");
	}

	/** Taps the slots in turn; while a player has pieces off the board, the next one is picked for him. */
	private void tap(int... slots) {
		for (int n : slots) {
			slot(n).iParam.Run1("touch", slot(n));
			scene.play(0.2f);
		}
	}

	@Test
	public void placingMakesALineAndWins() {
		start("human");
		tap(1, 5, 2, 9);
		assertEquals("p1_1", piece(1).name);
		assertEquals("p2_2", piece(9).name);
		assertNull(scene.root.iParam.Get("winID"));
		tap(3);
		assertEquals(Integer.valueOf(1), scene.root.iParam.Get("winID"));
		assertEquals(1, scene.rootInt("score1"));
		assertEquals("end.show_end", scene.log.peek());
	}

	@Test
	public void placedPiecesMoveOnlyAlongALinkToAFreeSlot() {
		start("human");
		tap(1, 2, 3, 7, 8, 9);
		assertEquals(0, scene.rootInt("turnID"));
		assertTrue(scene.log.contains("pieces1.on", false));
		GameScene.tap(piece(1).GetActor(), 1, 1);
		assertEquals(Array.with("4", "5"), piece(1).iParam.Get("validSlots"));
		tap(6);
		assertNull(piece(6));
		tap(5);
		assertEquals("p1_1", piece(5).name);
		assertNull(piece(1));
		assertEquals(1, scene.rootInt("turnID"));
	}

	@Test
	public void botBlocksTheLine() {
		start("bot");
		tap(1);
		scene.board.iParam.Run1("bot_fight", scene.board);
		scene.play(1f);
		assertEquals(0, scene.rootInt("turnID"));
		int botSlot = -1;
		for (int n = 2; n <= 9; n++) if (piece(n) != null) botSlot = n;
		// Player 1 then threatens a line through 1 that the bot's piece is not on; the bot closes it.
		int[][] lines = { { 2, 3 }, { 4, 7 }, { 5, 9 } };
		int line = botSlot == 2 || botSlot == 3 ? 1 : 0;
		int threat = lines[line][0], block = lines[line][1];
		tap(threat);
		scene.board.iParam.Run1("bot_fight", scene.board);
		scene.play(1f);
		assertEquals(2, (int) piece(block).iParam.Get("playerID"));
	}
}
