package fruit;

import static org.junit.Assert.*;

import JalneTor.IObject.IAction.IPutX;
import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import app.billiards.GameScene;
import app.core.AppData;
import app.core.Callbacks;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Fruit (new_fruit) on a world without gravity. As the scene data does: board "start" loads and starts the game,
 * "clear" empties the fruit group, "nextFruit" brings the top fruit, each new fruit is handed to "newFruit".
 * Fruit N is a circle of radius 10N; screens are plain groups.
 */
public class FruitGameTest {
	@ClassRule
	public static final GameScene.Gl gl = new GameScene.Gl();

	private GameScene scene;
	private IGroup fruits;

	private void start() {
		GameScene.setUp("human");
		IGroup[] prototypes = new IGroup[6];
		for (int i = 0; i < 6; i++) {
			prototypes[i] = GameScene.param(GameScene.group("fruit" + (i + 1), GameScene.actor("img")), "number", i + 1);
			GameScene.body(prototypes[i], BodyType.DynamicBody, 10 * (i + 1));
			for (String action : new String[] {"active", "onMerger", "exp"}) GameScene.forward(prototypes[i], action, "");
			// A merged fruit is done with physics.
			IPutX merged = new IPutX();
			merged.name = "merger";
			merged.valueType = IPutX.ValueType.Bool;
			merged.param = "updatePhysic";
			merged.stValue = "0";
			prototypes[i].iAction.iMap.list.add(merged);
		}
		IGroup stack = GameScene.group("stack", GameScene.actor("stack0"), GameScene.actor("stack1"), GameScene.actor("stack2"));
		IActor line = GameScene.actor("line");
		GameScene.body(line, BodyType.StaticBody, 10).isSensor = true;
		fruits = GameScene.group("fruit", prototypes);
		scene = new GameScene("fruit", stack, fruits, line, GameScene.group("top", GameScene.actor("dot"))).world(0);
		scene.root.iMap.list.addAll(GameScene.actor("input"), GameScene.actor("btHint"));
		GameScene.param(scene.root, "score", 0, "best", 0);
		GameScene.forward(stack, "start", "start");
		scene.action(scene.board, "start", () -> {
			scene.board.iParam.Run("load");
			scene.board.iParam.Run1("start", scene.board);
		}).action(fruits, "clear", () -> {
			for (Actor a : fruits.GetGroup().getChildren().toArray()) a.remove();
		}).action(fruits, "nextFruit", () -> fruits.iParam.XPut("topFruit", fruit(1, 200, 550)));
		scene.build();
		scene.board.FindActor("line").setPosition(200, 1000);
		stack.iParam.XPut("list", new Array<>(stack.iMap.list));
		new FruitGame(scene.root);
	}

	private IActor fruit(int tier, float x, float y) {
		IActor f = fruits.Obtain("fruit" + tier);
		f.GetActor().setPosition(x, y);
		AppData.instance.put("newFruit", f);
		return f;
	}

	@Test
	public void sameFruitsMergeAndScoreAndTheGameIsSavedRestoredAndKeepsTheBest() throws Throwable {
		gl.run(() -> {
			GameScene.setUp("human");
			GameScene.screens(GameScene.group("Game"), GameScene.group("GameOver"));
			Array<String> events = new Array<>();
			AppData.setEventLogger(events::add);
			Callbacks.storage.putString("fruit_data", "0");
			start();
			IActor a = fruit(1, 100, 100), b = fruit(1, 115, 100);
			scene.play(0.05f);
			// Two fruit1 become one fruit2 between them; two to the power of 1 is scored.
			IActor merged = a.iParam.Get("f3");
			assertEquals("fruit2", merged.name);
			assertSame(merged, b.iParam.Get("f3"));
			assertEquals(new Vector2(107.5f, 100), merged.GetPosition(Align.center));
			assertEquals(2, scene.rootInt("score"));
			a.GetActor().remove();
			b.GetActor().remove();

			// Paused, the game is saved; a new start restores the score and the fruit.
			AppData.pauseGame();
			AppData.resumeGame();
			start();
			assertEquals(2, scene.rootInt("score"));
			IActor restored = IActor.GetIActor(fruits.GetGroup().getChild(0));
			assertEquals("fruit2", restored.name);
			assertEquals(new Vector2(107.5f, 100), restored.GetPosition(Align.center));

			// The game ends: the best score is kept and the next game starts from 0 without fruits.
			scene.root.iParam.Run1("end_game", scene.root);
			assertEquals("GameOver_Show", events.peek());
			start();
			assertEquals(2, scene.rootInt("best"));
			assertEquals(0, scene.rootInt("score"));
			assertEquals(1, fruits.GetGroup().getChildren().size);
		});
	}
}
