/*
 * Gives the tests a shared engine set-up and one scene tree read from JSON. setUp starts a
 * headless libGDX, runs the engine's static Init steps and installs a LocalData whose texts come
 * from the static texts map. load then parses the JSON and refreshes the tree. Every test in this
 * package calls setUp before load.
 */
package JalneTor.IObject;

import JalneTor.IObject.IAction.IAction;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.utils.ObjectMap;

import app.core.AppData;
import app.core.HeadlessGdx;
import app.core.JsonHelper;
import core.LocalData;

/** Test helper: the engine's static set-up and a small scene read from JSON. */
public final class EngineTestScene {
	/**
	 * The root holds typed string params, one component, three actions and a board group. Once the
	 * tree is refreshed, ball's y "5*4" resolves to 20 and its height "w*2" resolves to 8 (width 4
	 * times 2).
	 */
	static final String JSON = """
			{ class: JalneTor.IObject.IActor.IGroup, name: root,
			  iParam: { dataMap: { score: 4, i_lives: "3", f_speed: "2.7", label: "score {score}" } },
			  iComponents: { iMap: { list: [ { class: JalneTor.IObject.IComponent.IComponent, name: comp } ] } },
			  iAction: { iMap: { list: [
			    { class: JalneTor.IObject.IAction.XAction, name: hit, xName: on_hit, coordActor: ball },
			    { class: JalneTor.IObject.IAction.XAction, name: spin, type: Do, xName: turn, coordActor: ball },
			    { class: JalneTor.IObject.IAction.IMulAction, name: steps, iMap: { list: [
			      { class: JalneTor.IObject.IAction.XAction, name: a, xName: on_step1 },
			      { class: JalneTor.IObject.IAction.XAction, name: b, xName: on_step2 } ] } } ] } },
			  iMap: { list: [
			    { class: JalneTor.IObject.IActor.IGroup, name: board, iMap: { list: [
			      { class: JalneTor.IObject.IActor.IActor, name: ball, iPos: { x: 10, y: "5*4" }, iSize: { width: 4, height: "w*2" },
			        iParam: { dataMap: { score: 1 } },
			        iAction: { iMap: { list: [ { class: JalneTor.IObject.IAction.XAction, name: turn, xName: on_turn } ] } } },
			      { class: JalneTor.IObject.IActor.ITable, name: grid, column: 2, iMap: { list: [
			        { class: JalneTor.IObject.IActor.IActor, name: c0, iSize: { width: 10, height: 10 } },
			        { class: JalneTor.IObject.IActor.IActor, name: c1, iSize: { width: 10, height: 10 } },
			        { class: JalneTor.IObject.IActor.IActor, name: c2, iSize: { width: 10, height: 10 } },
			        { class: JalneTor.IObject.IActor.IActor, name: c3, iSize: { width: 10, height: 10 } } ] } } ] } } ] } }
			""";

	/**
	 * It is static and never cleared here, so keys that one test puts stay for later tests in the
	 * same run.
	 */
	static final ObjectMap<String, String> texts = new ObjectMap<>();

	public static void setUp() {
		HeadlessGdx.start();
		// Reading AppData.instance makes Java initialize the AppData class before the Init calls
		// below.
		AppData.instance.hasKey("");
		IVarPlus.Init();
		IAction.Init();
		// has and getValue read texts on every call, so texts added after setUp are still seen.
		// put and clear do nothing, so no text listener is ever kept.
		new LocalData() {
			@Override
			public boolean has(String key) {
				return texts.containsKey(key);
			}

			@Override
			public String getValue(String key) {
				return texts.get(key);
			}

			@Override
			public void put(String key, Runnable listener) {
			}

			@Override
			public void clear(String key) {
			}
		};
	}

	static IGroup load() {
		IGroup root = JsonHelper.readObject(JSON);
		// Refresh applies the params and the expression positions and sizes to the actors before
		// the tree is handed out.
		root.Refresh();
		return root;
	}
}
