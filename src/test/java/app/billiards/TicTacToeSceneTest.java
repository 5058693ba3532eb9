package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.utils.Array;

import org.junit.Test;

/**
 * Gobblet (new_gobblet): a 3x3 table of cells slot0..slot8 and four pieces a player (levels 1, 2, 3,
 * 1). A piece is picked by touching it and placed by the cell's touch hook; its move action ends
 * with the piece's onMove hook, as the scene data does.
 */
public class TicTacToeSceneTest {
	private GameScene scene;

	private void start(String mode) {
		GameScene.setUp(mode);
		IActor[] cells = new IActor[9];
		for (int i = 0; i < 9; i++) cells[i] = GameScene.actor("slot" + i);
		IGroup[] pieces = { pieces(1), pieces(2) };
		scene = new GameScene("gobblet_" + mode, GameScene.table("table", 3, cells), pieces[0], pieces[1]);
		for (IGroup group : pieces)
			group.ForIChild((IGroup piece) -> {
				scene.action(piece, "glow", "off", "back");
				scene.action(piece, "move", () -> piece.iParam.Run1("onMove", piece));
			});
		scene.action(scene.board, "show_lines", "start").action(scene.board, "nextTurn", scene.nextTurn());
		scene.build();
		for (IGroup group : pieces) {
			Array<IActor> list = new Array<>();
			group.ForIChild(list::add);
			group.iParam.XPut("list", list);
		}
		new TicTacToeScene(scene.root);
		scene.root.iParam.XPut("turnID", 0);
	}

	private static IGroup pieces(int player) {
		IGroup[] p = new IGroup[4];
		int[] levels = { 1, 2, 3, 1 };
		for (int i = 0; i < 4; i++) p[i] = GameScene.param(GameScene.group("p" + player + "_" + (i + 1)), "playerID", player, "level", levels[i]);
		return GameScene.group("pieces" + player, p);
	}

	private IActor cell(int i) {
		return scene.board.FindIActor("slot" + i);
	}

	private IActor top(int i) {
		return cell(i).iParam.Get("piece");
	}

	/** Touches the piece, then the cell. */
	private void play(String piece, int cell) {
		GameScene.tap(scene.board.FindActor(piece), 1, 1);
		cell(cell).iParam.Run1("touch", cell(cell));
	}

	@Test
	public void placeCoverOnlySmallerEnemiesAndALineWins() {
		start("human");
		play("p1_1", 0);
		play("p2_2", 0);
		assertEquals("p2_2", top(0).name);
		assertEquals(0, scene.rootInt("turnID"));
		// Equal level, own piece: refused; the piece stays picked and the turn stays.
		play("p1_2", 0);
		assertEquals("p2_2", top(0).name);
		assertEquals(0, scene.rootInt("turnID"));
		cell(1).iParam.Run1("touch", cell(1));
		assertEquals("p1_2", top(1).name);
		play("p2_1", 1);
		assertEquals("p1_2", top(1).name);
		play("p2_1", 0);
		assertEquals("p2_2", top(0).name);
		play("p2_1", 4);
		play("p1_3", 0);
		assertEquals("p1_3", top(0).name);
		play("p2_4", 8);
		assertNull(scene.root.iParam.Get("winID"));
		Array<Object> line = new Array<>();
		scene.board.iParam.SetRun("init_line", () -> line.addAll((Array<?>) scene.board.iParam.Get("list")));
		play("p1_4", 2);
		assertEquals(Integer.valueOf(1), scene.root.iParam.Get("winID"));
		assertEquals(1, scene.rootInt("score1"));
		assertEquals("end.show_end", scene.log.peek());
		assertEquals(Array.with(cell(0), cell(1), cell(2)), line);
	}

	@Test
	public void botBlocksWithALegalMove() {
		start("bot");
		play("p1_1", 0);
		play("p2_1", 8);
		play("p1_4", 1);
		scene.board.iParam.Run1("bot_fight", scene.board);
		scene.play(1f);
		assertEquals(0, scene.rootInt("turnID"));
		// The bot placed or covered on the threatened row, with a bigger piece where it covers.
		int bot = 0;
		for (int i = 0; i < 3; i++) if (top(i) != null && (int) top(i).iParam.Get("playerID") == 2) bot++;
		assertEquals(1, bot);
		for (int i = 0; i < 2; i++) if ((int) top(i).iParam.Get("playerID") == 2) assertTrue((int) top(i).iParam.Get("level") > 1);
	}
}
