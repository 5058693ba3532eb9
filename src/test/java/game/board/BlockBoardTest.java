package game.board;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IActor.ITable;
import JalneTor.IObject.IObject;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;

import app.billiards.GameScene;
import app.core.AssetStore;
import com.badlogic.gdx.math.GridPoint2;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * BlockBoard on a 6x5 grid whose blocks stand inside its border ring, as the board places them:
 * pairs of equal blocks connect through a path of at most two turns over empty slots.
 */
public class BlockBoardTest {
	private ITable grid;
	private BlockBoard board;

	@ClassRule
	public static final GameScene.Gl gl = new GameScene.Gl();

	@Before
	public void setUp() {
		GameScene.setUp("human");
		IActor[] slots = new IActor[30];
		for (int i = 0; i < 30; i++) slots[i] = GameScene.actor("s" + i);
		grid = GameScene.table("grid", 6, slots);
		IGroup blocks = GameScene.group("blocks", GameScene.actor("block"));
		IGroup group = GameScene.group("board", grid, blocks);
		new GameScene(group).action(blocks, "clear", "located");
		group.Refresh();
		board = new BlockBoard(group);
	}

	private IActor block(int id, int x, int y) {
		IActor block = GameScene.param(GameScene.actor("b" + x + y), "id", id);
		block.Refresh();
		board.placeBlock(block, new GridPoint2(x, y));
		board.blocks.add(block);
		return block;
	}

	private Array<IActor> slots(int... xy) {
		Array<IActor> path = new Array<>();
		for (int i = 0; i < xy.length; i += 2) path.add(grid.Get(xy[i], xy[i + 1]));
		return path;
	}

	@Test
	public void pathsTurnAtMostTwiceOverEmptySlots() {
		IActor a = block(1, 1, 1);
		IActor b = block(1, 3, 1);
		IActor other = block(2, 2, 1);
		assertNull(board.findPath(a, other));
		// The row between them is taken: the path goes round through the row above.
		assertEquals(slots(1, 1, 1, 0, 3, 0, 3, 1), board.findPath(a, b));
		// Taking the block between them frees the straight line.
		other.iParam.Run("destroy");
		assertNull(grid.Get(2, 1).iParam.Get("block"));
		assertEquals(slots(1, 1, 2, 1, 2, 1, 3, 1), board.findPath(a, b));
		// Walled in on all four sides, a block has no path.
		IActor c = block(3, 2, 3);
		IActor d = block(3, 4, 1);
		block(4, 1, 3);
		block(4, 3, 3);
		block(4, 2, 2);
		block(4, 2, 4);
		assertNull(board.findPath(c, d));
	}

	@Test
	public void shuffleKeepsTheKindsAndLeavesAPair() {
		block(1, 1, 1);
		block(2, 2, 1);
		block(2, 1, 2);
		block(1, 2, 2);
		block(3, 4, 3);
		block(3, 3, 3);
		board.shuffleIds();
		assertNotNull(board.findMatch());
		int[] kinds = new int[4];
		for (IActor block : board.blocks) kinds[(int) block.iParam.Get("id")]++;
		assertArrayEquals(new int[] { 0, 2, 2, 2 }, kinds);
	}

	private static IActor level(String data, int moveID) {
		IActor level = GameScene.param(GameScene.actor("level"), "moveID", moveID);
		level.iParam.XPut("data", new JsonReader().parse(data));
		return level;
	}

	@Test
	public void levelsMatchTheirOwnBlocksAndMovesKeepTheirCells() throws Throwable {
		gl.run(() -> {
			// Moves "i1": a zigzag and a roll to the right over the cells (1,3) to (3,3).
			IGroup moves = GameScene.group("i1", GameScene.param(GameScene.actor("z"), "type", "ZigZag"),
					GameScene.param(GameScene.actor("r"), "type", "Roll"));
			for (IActor move : moves.iMap.list) GameScene.param(move, "x1", 1, "x2", 3, "y1", 3, "y2", 3, "dirX", 1, "dirY", 0);
			new AssetStore() {
				@Override
				public <T extends IObject> T getObject(String name) {
					return (T) GameScene.group(name, GameScene.group("i0"), moves);
				}
			};
			board.load(level("[\"1:1:1\",\"1:2:1\"]", 0));
			board.load(level("[\"2:1:3\",\"2:2:3\"]", 1));
			// The pair found is the second level's, not the first level's blocks.
			IActor c = board.blocks.get(0), d = board.blocks.get(1);
			assertEquals(Array.with(c, d), board.findMatch());
			board.applyMoves();
			board.applyMoves();
			// Each move shifts them one cell on: the zigzag's cells are the same after the roll.
			assertSame(c, grid.Get(2, 3).iParam.Get("block"));
			assertSame(d, grid.Get(3, 3).iParam.Get("block"));
		});
	}
}
