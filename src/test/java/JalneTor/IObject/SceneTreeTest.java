/*
 * Checks the scene tree that EngineTestScene reads. JSON values reach params, components and
 * actors, and Clone makes an independent copy that survives a ToJson round trip. Lookups work by
 * name, by path and by upward search, ITable cells map to grid points, and group pools hand out
 * and reclaim copies.
 */
package JalneTor.IObject;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IActor.ITable;
import JalneTor.IObject.IComponent.IComponent;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonWriter;

import app.core.JsonHelper;

import org.junit.Before;
import org.junit.Test;

public class SceneTreeTest {

	@Before
	public void setUp() {
		EngineTestScene.setUp();
	}

	@Test
	public void readsTreeFromJsonAndClonesIt() {
		IGroup root = EngineTestScene.load();
		IActor ball = root.FindIActor("ball");
		assertEquals(Integer.valueOf(3), root.iParam.Get("i_lives"));
		IComponent comp = root.iComponents.Get("comp");
		assertSame(root, comp.GetIActor());
		assertNotNull(root.iAction.Get("steps"));
		// The bottom-left corner (10, 20) comes from x 10 and y "5*4".
		assertTrue(ball.GetPosition(Align.bottomLeft).epsilonEquals(10, 20));
		assertEquals(8f, ball.GetActor().getHeight(), 0f);
		assertSame(root.FindGroupActor("board"), ball.GetActor().getParent());

		// The clone needs its own Refresh before its actors are laid out.
		IGroup copy = root.Clone();
		copy.Refresh();
		IActor copyBall = copy.FindIActor("ball");
		assertNotSame(ball, copyBall);
		assertNotSame(ball.iParam, copyBall.iParam);
		// Edits to the copy's raw data show only after Refresh, and the original ball keeps score
		// 1 and x 10.
		copyBall.iParam.dataMap.put("score", "9");
		copyBall.iPos.x = "30";
		copy.Refresh();
		assertEquals(Integer.valueOf(9), copyBall.iParam.Get("score"));
		assertEquals(30f, copyBall.GetActor().getX(), 0f);
		assertEquals(Integer.valueOf(1), ball.iParam.Get("score"));
		assertEquals(10f, ball.GetActor().getX(), 0f);
		assertSame(copy, copyBall.GetIRoot());
		assertSame(root, ball.GetIRoot());

		// Serializing the edited copy and reading it back keeps the new x and score, the four grid
		// cells and the steps action.
		IGroup back = JsonHelper.readObject(copy.ToJson().toJson(JsonWriter.OutputType.json));
		back.Refresh();
		assertEquals(30f, back.FindIActor("ball").GetActor().getX(), 0f);
		assertEquals(Integer.valueOf(9), back.FindIActor("ball").iParam.Get("score"));
		assertEquals(4, back.FindITable("grid").GetSize());
		assertNotNull(back.iAction.Get("steps"));
	}

	@Test
	public void findsActorsByNamePathAndUpward() {
		IGroup root = EngineTestScene.load();
		IGroup board = root.FindIGroup("board");
		IActor ball = root.FindIActor("ball");
		assertSame(board, ball.GetIParent());
		assertSame(ball, board.FindChildIActor("ball"));
		// FindChildIActor looks only at direct children, and ball sits under board, not under
		// root.
		assertNull(root.FindChildIActor("ball"));
		// IParentFind takes "" for the actor itself, "parent" for its parent, a colon path from
		// the root, or a name searched for from the parents upward. It gives null when nothing
		// matches.
		assertSame(ball, ball.IParentFind(""));
		assertSame(board, ball.IParentFind("parent"));
		assertSame(root.FindIActor("c3"), ball.IParentFind("root:board:grid:c3"));
		assertSame(root.FindIActor("grid"), ball.IParentFind("grid"));
		assertSame(root, ball.IParentFind("root"));
		assertSame(board, root.FindIActor("c2").IParentFind("board"));
		assertNull(ball.IParentFind("nowhere"));
		assertSame(root.FindIActor("c1"), ball.IRootFind("c1"));
		assertSame(ball, IActor.GetIActor(root.FindActor("ball")));
	}

	@Test
	public void findsTableCells() {
		IGroup root = EngineTestScene.load();
		ITable grid = root.FindITable("grid");
		// Cells fill rows of two, so Get(x, y) is cell y*2+x: (1,1) is c3 and (0,1) is c2.
		assertSame(root.FindIActor("c3"), grid.Get(1, 1));
		assertSame(root.FindIActor("c2"), grid.Get(new GridPoint2(0, 1)));
		assertSame(grid.Get(1, 1).GetActor(), grid.GetTable().getChild(3));
		// Row 0 lies above row 1, since y grows upward in scene2d.
		assertTrue(grid.Get(0, 0).GetActor().getY() > grid.Get(0, 1).GetActor().getY());
		// Two 10-wide columns make the table 20 wide.
		assertEquals(20f, grid.GetTable().getWidth(), 0f);
	}

	@Test
	public void poolsHandOutCopiesAndTakeThemBack() {
		IGroup root = EngineTestScene.load();
		IGroup board = root.FindIGroup("board");
		board.NewPool("ball", 1);
		IActor copy = board.Obtain("ball");
		IActor ball = board.FindIActor("ball");
		assertNotSame(ball, copy);
		assertSame(board.GetGroup(), copy.GetActor().getParent());
		assertEquals(Integer.valueOf(1), copy.iParam.Get("score"));
		// The first copy is still in use, so a second Obtain makes a new one.
		assertNotSame(copy, board.Obtain("ball"));
		copy.GetActor().remove();
		// Once removed from its parent, the copy is handed out again.
		assertSame(copy, board.Obtain("ball"));
	}
}
