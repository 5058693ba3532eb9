/*
 * Exercises IParam on the scene's root: typed reads with defaults, and change, run and dispose
 * events. It also covers the expression language behind XGetNumber, XGetString and XGetVector2,
 * which reads params, AppData globals and LocalData texts.
 */
package JalneTor.IObject;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.utils.Array;

import app.core.AppData;

import org.junit.Before;
import org.junit.Test;

public class ParamTest {
	private IGroup root;
	private IParam param;

	@Before
	public void setUp() {
		EngineTestScene.setUp();
		root = EngineTestScene.load();
		param = root.iParam;
	}

	@Test
	public void typedValuesDefaultsEventsAndHandlers() {
		// The JSON stores "3" and "2.7" as strings, and Get hands them back as an Integer and a
		// Float.
		int lives = param.Get("i_lives");
		assertEquals(3, lives);
		assertEquals(2.7f, param.<Float>Get("f_speed"), 0f);
		assertEquals(Integer.valueOf(7), param.Get("missing", 7));
		assertEquals(Integer.valueOf(4), param.Get("score", 0));

		int[] changes = new int[1];
		param.SetChangeEvent("score", () -> changes[0]++);
		// XAdd_RunEvent adds 2 to 4 and fires the change listener. XPut then sets 7 without firing
		// it, so the count stays 1.
		param.XAdd_RunEvent("score", 2);
		param.XPut("score", 7);
		assertEquals(1, changes[0]);
		assertEquals(Integer.valueOf(7), param.Get("score"));

		Array<String> seen = new Array<>();
		param.SetRun("go", () -> seen.add("go"));
		param.SetRun1("hit", (IActor a) -> seen.add(a.name));
		param.Run("go");
		param.Run1("hit", root.FindIActor("ball"));
		assertEquals(Array.with("go", "ball"), seen);

		param.SetDisposeEvent("x", () -> seen.add("disposed"));
		// Disposing runs the dispose event and drops the change listener, so the later
		// XPut_RunEvent leaves the count at 1.
		root.Dispose();
		assertEquals("disposed", seen.peek());
		param.XPut_RunEvent("score", 1);
		assertEquals(1, changes[0]);
	}

	@Test
	public void expressionsReadParamsGlobalsAndTexts() {
		AppData.instance.XPut("bonus", 3);
		EngineTestScene.texts.put("hello", "hi {score}");
		// Braces substitute a param's string, and the substituted "score {score}" is expanded
		// again, giving "score 4".
		assertEquals("score 4", param.XGetString("{label}"));
		assertEquals(9, param.XGetNumber("score*2+1").intValue());
		assertEquals(10, param.XGetNumber("(score+1)*2").intValue());
		// Subtraction groups left: (8-2)-1 is 5, not 8-(2-1).
		assertEquals(5, param.XGetNumber("8-2-1").intValue());
		// bonus is not a root param, so the lookup falls back to AppData's global 3, and 4+3 is 7.
		assertEquals(7, param.XGetNumber("score+bonus").intValue());
		assertEquals(2, param.XGetNumber("int(f_speed)").intValue());
		assertEquals(2, param.XGetNumber("min(score,2)").intValue());
		// ball's own score of 1 shadows the root's 4.
		assertEquals(1, root.FindIActor("ball").iParam.XGetNumber("score").intValue());
		// A LocalData text is expanded too: "hi {score}" becomes "hi 4".
		assertEquals("hi 4 there", param.XGetString("{hello} there"));
		assertEquals(5f, param.XGetVector2("{score}+1,2").x, 0f);
		assertEquals(2f, param.XGetVector2("{score}+1,2").y, 0f);
		// A single value fills y as well, so "score" yields a y of 4.
		assertEquals(4f, param.XGetVector2("score").y, 0f);
	}

	@Test
	public void arithmeticFormatsAndCopies() {
		AppData.instance.XPut("rate", 1.5);
		// A double global mixes with ints and floats: 4*1.5 is 6 and 2.7*1.5 is 4.05.
		assertEquals(6f, param.XGetNumber("score*rate").floatValue(), 1e-4f);
		assertEquals(4.05f, param.XGetNumber("f_speed*rate").floatValue(), 1e-4f);
		assertEquals(3f, param.XGetNumber("2L*rate").floatValue(), 1e-4f);
		assertEquals(4, param.XGetNumber("8*2/4").intValue());
		// short and short1 shorten thousands: 12345 becomes 12K and 1234.5 becomes 1.2K.
		assertEquals("12K 1.2K", param.XGetString("{short(12345)} {short1(1234.5)}"));

		IParam ball = root.FindIActor("ball").iParam;
		ball.CopyFrom(param);
		assertEquals(Integer.valueOf(3), ball.Get("i_lives"));

		// A listener set on this param for another one goes when that one is disposed.
		int[] runs = new int[1];
		ball.SetRun("total", () -> runs[0]++);
		IVarPlus vars = new IVarPlus(param);
		vars.GetNumber("score+1");
		vars.InitEvent("score+1", "total", "", ball);
		ball.XGetNumber("1");
		ball.Dispose();
		param.XPut_RunEvent("score", 9);
		assertEquals(0, runs[0]);
	}
}
