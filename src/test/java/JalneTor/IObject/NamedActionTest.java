/*
 * Checks that named actions on the loaded scene call handlers and runnables stored in AppData by
 * name. Run acts at once, while Do queues work that advances as the root actor acts. RunAction and
 * DoAction tolerate missing names, and delayed runnables and components tick with the actor.
 */
package JalneTor.IObject;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IComponent.IComponent;

import com.badlogic.gdx.utils.Array;

import app.core.AppData;

import org.junit.Before;
import org.junit.Test;

public class NamedActionTest {
	private final Array<String> seen = new Array<>();
	private IGroup root;

	@Before
	public void setUp() {
		EngineTestScene.setUp();
		root = EngineTestScene.load();
		// The handlers are stored after the scene loads, so the actions find them by name when
		// they run.
		AppData.instance.setChangeHandler("on_hit", (IActor a) -> seen.add("hit:" + a.name));
		AppData.instance.setChangeHandler("on_turn", (IActor a) -> seen.add("turn:" + a.name));
		AppData.instance.SetRun("on_step1", () -> seen.add("step1"));
		AppData.instance.SetRun("on_step2", () -> seen.add("step2"));
	}

	@Test
	public void xActionRunsStoredHandlerOnItsTarget() {
		root.Run("hit");
		assertEquals(Array.with("hit:ball"), seen);
		// spin has type Do, so its turn on ball only reaches on_turn when the root actor acts.
		root.Run("spin");
		root.GetActor().act(0);
		assertEquals(Array.with("hit:ball", "turn:ball"), seen);
	}

	@Test
	public void runActsAtOnceAndDoOverTime() {
		root.Run("steps");
		assertEquals(Array.with("step1", "step2"), seen);
		seen.clear();
		// Queued, the two steps each take one act call: step1 after the first 0.1 s tick and step2
		// after the second.
		root.Do("steps");
		assertEquals(0, seen.size);
		root.GetActor().act(0.1f);
		assertEquals(Array.with("step1"), seen);
		root.GetActor().act(0.1f);
		assertEquals(Array.with("step1", "step2"), seen);
	}

	@Test
	public void namedActionsCanBeStoppedAndMayBeMissing() {
		root.Do("steps");
		root.RemoveAction("steps");
		root.GetActor().act(0.1f);
		root.DoAction("steps");
		root.Do("steps");
		root.GetActor().act(0.1f);
		root.GetActor().act(0.1f);
		assertEquals(Array.with("step1", "step2"), seen);
		// The root has no preShow action: RunAction and DoAction return quietly, while Run throws.
		root.RunAction("preShow");
		root.DoAction("preShow");
		assertThrows(NullPointerException.class, () -> root.Run("preShow"));
	}

	@Test
	public void delayedRunnablesAndComponentsActWithTheActor() {
		IActor ball = root.FindIActor("ball");
		ball.Run(() -> seen.add("later"), 0.5f);
		IComponent update = new IComponent("update") {
			@Override
			public void Update(float delta) {
				seen.add("update:" + GetIActor().name);
			}
		};
		ball.iComponents.Add(update);
		root.GetActor().act(0.3f);
		// Time reaches 0.6 s here, past the 0.5 s delay, so "later" runs in this act call, after
		// the first update and before the second.
		root.GetActor().act(0.3f);
		assertEquals(Array.with("update:ball", "later", "update:ball"), seen);
	}
}
