package app.billiards;

import static com.badlogic.gdx.physics.box2d.BodyDef.BodyType.*;
import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import org.junit.Test;

/**
 * Frogs (new_frog): leaf0's slot i0 (ahead of a frog turned 180) leads to leaf1, leaf1's slot i4 (ahead at 0) to
 * leaf0, leaf2's i0 to leaf1. Two bugs of 5 points at (300, 300) and (500, 300).
 */
public class FrogGameTest {
	private GameScene scene;

	private IGroup leaf(int n, int ahead, int to) {
		IActor[] slots = new IActor[8];
		for (int i = 0; i < 8; i++) slots[i] = i == ahead ? GameScene.param(GameScene.actor("i" + i), "leaf", to) : GameScene.actor("i" + i);
		return GameScene.group("leaf" + n, slots);
	}

	private IActor frog(int n) {
		IActor frog = GameScene.param(GameScene.body(GameScene.actor("frog" + n), 100 * n, 100, 20, 20, DynamicBody, true), "number", n);
		scene.action(frog, "start", "jump_miss").action(frog, "jump", () -> frog.iParam.Run1("check", frog));
		return frog;
	}

	private IActor bug(String name, float x) {
		IActor bug = GameScene.param(GameScene.body(GameScene.actor(name), x, 300, 20, 20, StaticBody, true), "score", 5);
		scene.action(bug, "destroy", () -> bug.GetActor().remove());
		return bug;
	}

	@Test
	public void frogsJumpLeafToLeafOrFallBumpEachOtherAndCatchBugsToFifteen() {
		GameScene.setUp("human");
		IActor countdown = GameScene.actor("countdown");
		scene = new GameScene("frog", GameScene.param(GameScene.actor("input1"), "number", 1), GameScene.param(GameScene.actor("input2"), "number", 2)).world(0);
		IGroup leaf0 = leaf(0, 0, 1), leaf1 = leaf(1, 4, 0), leaf2 = leaf(2, 0, 1);
		IActor frog1 = frog(1), frog2 = frog(2);
		scene.board.iMap.list.addAll(leaf0, leaf1, leaf2, frog1, frog2, bug("bug1", 300), bug("bug2", 500));
		scene.root.iMap.list.add(countdown);
		scene.action(countdown, "count").action(scene.board, "newRound", "newBug").action(leaf0, "stop", "rotate").action(leaf1, "stop", "rotate").action(leaf2, "stop", "rotate");
		scene.build();
		new FrogGame(scene.root);
		scene.board.iParam.Run1("newRound", scene.board);
		scene.board.iParam.Run1("start", scene.board);
		assertEquals("frog2.start", scene.log.peek());
		for (IActor frog : new IActor[]{frog1, frog2}) {
			frog.iParam.XPut("leaf", leaf0);
			frog.iParam.XPut("dir", 1);
			frog.GetActor().setRotation(180);
		}
		// A leaf ahead: frog 1 jumps to it, its old leaf stops, the new one takes its dir and turns.
		GameScene.click(scene.board.FindActor("input1"));
		assertSame(leaf1, frog1.iParam.Get("leaf"));
		assertSame(frog1, leaf1.iParam.Get("frog"));
		assertTrue(scene.log.contains("leaf0.stop", false));
		scene.play(0.05f);
		assertEquals("leaf1.rotate", scene.log.peek());
		// Frog 2 lands there too and bumps frog 1, who faces water (i4 of leaf1 at 180) and falls.
		GameScene.click(scene.board.FindActor("input2"));
		assertSame(frog2, leaf1.iParam.Get("frog"));
		assertEquals("frog1.jump_miss", scene.log.get(scene.log.indexOf("frog2.jump", false) + 1));
		assertSame(leaf1.FindIActor("i0"), frog1.iParam.Get("slot"));
		// A jumping frog ignores taps.
		frog1.iParam.XPut("jumping", true);
		int runs = scene.log.size;
		GameScene.click(scene.board.FindActor("input1"));
		assertEquals(runs, scene.log.size);
		// Frog 2 hops on to leaf0; frog 1 then lands on leaf1, which frog 2 has left, and bumps no one.
		frog2.GetActor().setRotation(0);
		GameScene.click(scene.board.FindActor("input2"));
		frog1.iParam.XPut("jumping", false);
		frog1.iParam.XPut("leaf", leaf2);
		GameScene.click(scene.board.FindActor("input1"));
		assertSame(frog1, leaf1.iParam.Get("frog"));
		assertFalse(scene.log.contains("frog2.jump_miss", false));
		// Bugs: their score, a new bug 3 s later, 15 wins.
		GameScene.place(frog1, 300, 300);
		scene.play(0.1f);
		assertEquals(5, scene.rootInt("score1"));
		scene.play(3f);
		assertEquals("board.newBug", scene.log.peek());
		scene.root.iParam.XPut("score1", 10);
		GameScene.place(frog1, 500, 300);
		scene.play(0.1f);
		assertEquals(Integer.valueOf(1), scene.root.iParam.Get("winID"));
		assertEquals("end.show_end", scene.log.peek());
		assertTrue(scene.root.iParam.Get("end_game", false));
		assertFalse(scene.board.GetActor().isTouchable());
	}
}
