/*
 * Builds the slider and joystick groups by hand and calls the InputListener on each group
 * directly. Coordinates are local to the group, and pointer 0 is the finger being tracked. The
 * slider snaps to whole values from numMin to numMax. Its percent follows the finger, and its
 * listener fires only on release. The joystick reports a direction on every act() call while it is
 * held, then fires onUp once and runs the knob's reset action.
 */
package game.board;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.billiards.GameScene;
import app.core.Callbacks;

import org.junit.Before;
import org.junit.Test;

/** The controls (newSlider, newJoystick), driven through the touch listeners they put on their group. */
public class ControlsTest {
	@Before
	public void setUp() {
		GameScene.setUp("human");
	}

	@Test
	public void sliderSnapsToItsStepsAndReportsOnRelease() {
		// The track is 100 wide at x 0 and the range is 1 to 4. In these assertions a value v sits
		// at 25v: 2 at 50, 3 at 75.
		IGroup group = GameScene.param(GameScene.group("player", GameScene.box(GameScene.actor("value"), 0, 0, 100, 10), GameScene.box(GameScene.actor("dot"), 0, 0, 10, 10)),
				"numMin", 1, "numMax", 4, "num", 2);
		GameScene.box(group, 0, 0, 100, 10).Refresh();
		Slider slider = new Slider(group);
		assertEquals(50f, group.FindActor("dot").getX(Align.center), 1e-4f);
		int[] released = new int[1];
		slider.listener = () -> released[0]++;
		Array<Object> percents = new Array<>();
		group.FindIActor("value").iParam.SetChangeEvent("percent", () -> percents.add(group.FindIActor("value").iParam.Get("percent")));

		InputListener touch = GameScene.input(group.GetActor());
		// 60 lies between the steps at 50 and 75 and nearer 50, so the value stays 2. The drag to
		// 65 is nearer 75, so it gives 3.
		touch.touchDown(new InputEvent(), 60, 5, 0, 0);
		assertEquals(2, slider.value);
		touch.touchDragged(new InputEvent(), 65, 5, 0);
		assertEquals(3, slider.value);
		assertEquals(3, (int) group.iParam.Get("num"));
		// While the finger is down, percent is the raw position 65/100, not the snapped step.
		assertEquals(0.65f, (float) percents.peek(), 1e-4f);
		assertEquals(0, released[0]);
		touch.touchUp(new InputEvent(), 65, 5, 0, 0);
		assertEquals(1, released[0]);
		// On release the dot and percent jump to the snapped step: 3 at 75, or 0.75.
		assertEquals(75f, group.FindActor("dot").getX(Align.center), 1e-4f);
		assertEquals(0.75f, (float) percents.peek(), 1e-4f);

		// Below the first step the touch is held at min.
		touch.touchDown(new InputEvent(), -10, 5, 0, 0);
		touch.touchUp(new InputEvent(), -10, 5, 0, 0);
		assertEquals(1, slider.value);
		assertEquals(1, (int) group.iParam.Get("num"));
		// A second finger is not taken.
		assertFalse(touch.touchDown(new InputEvent(), 90, 5, 1, 0));
		// On a track further in, dragging past its ends gives max and min.
		group.FindActor("value").setX(20);
		// With the track at x 20, 130 is 110 along it, past step 4. 10 lies before the track,
		// which clamps the value to 1.
		touch.touchDragged(new InputEvent(), 130, 5, 0);
		assertEquals(4, slider.value);
		touch.touchDragged(new InputEvent(), 10, 5, 0);
		assertEquals(1, slider.value);
	}

	@Test
	public void joystickReportsItsDirectionEveryFrameAndItsRelease() {
		IActor knob = GameScene.box(GameScene.actor("target"), 0, 0, 50, 50);
		IGroup group = GameScene.group("joy1", knob, GameScene.box(GameScene.actor("joy"), 0, 0, 50, 50));
		GameScene.box(group, 0, 0, 200, 200);
		GameScene scene = new GameScene("joystick");
		scene.action(knob, "reset");
		group.Refresh();
		GameScene.stage(group.GetActor());
		new Joystick(group);
		Array<Vector2> dirs = new Array<>();
		int[] ups = new int[1];
		// Each direction is copied before it is stored, so the recorded values stay as they were
		// reported.
		group.iParam.SetRun1("onJoy", (Callbacks.Callback<Vector2>) dir -> dirs.add(new Vector2(dir)));
		group.iParam.SetRun("onUp", () -> ups[0]++);

		InputListener touch = GameScene.input(group.GetActor());
		// The group is 200 square, so its centre is (100, 100). A touch at (130, 140) gives the
		// direction (30, 40) on each of the next two frames.
		touch.touchDown(new InputEvent(), 130, 140, 0, 0);
		group.GetActor().act(0.02f);
		group.GetActor().act(0.02f);
		assertEquals(Array.with(new Vector2(30, 40), new Vector2(30, 40)), dirs);
		// Dragged past the base, the direction is held at the radius (100 - 25 = 75).
		touch.touchDragged(new InputEvent(), 300, 100, 0);
		group.GetActor().act(0.02f);
		assertEquals(new Vector2(75, 0), dirs.peek());
		assertEquals(new Vector2(175, 100), new Vector2(knob.GetPosition(Align.bottomLeft)));
		touch.touchUp(new InputEvent(), 300, 100, 0, 0);
		group.GetActor().act(0.02f);
		// The frame after release adds no direction, so the list keeps the three earlier ones.
		assertEquals(3, dirs.size);
		assertEquals(1, ups[0]);
		assertEquals("target.reset", scene.log.peek());
	}
}
