package game.board;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IActor.ITable;

import com.badlogic.gdx.utils.Array;

import app.billiards.GameScene;
import math.GridCell;

import org.junit.Before;
import org.junit.Test;

/**
 * BlockBoard on a 6x5 grid whose blocks stand inside its border ring, as the board places them:
 * pairs of equal blocks connect through a path of at most two turns over empty slots.
 */
public class BlockBoardTest {
	private ITable grid;
	private BlockBoard board;

	@Before
	public void setUp() {
		GameScene.setUp("human");
		IActor[] slots = new IActor[30];
		for (int i = 0; i < 30; i++) slots[i] = GameScene.actor("s" + i);
		grid = GameScene.table("grid", 6, slots);
		IGroup group = GameScene.group("board", grid);
		group.Refresh();
		board = new BlockBoard(group);
	}

	private IActor block(int id, int x, int y) {
		IActor block = GameScene.param(GameScene.actor("b" + x + y), "id", id);
		block.Refresh();
		board.placeBlock(block, new GridCell(x, y));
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
}
