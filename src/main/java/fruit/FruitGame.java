/*
 * Runs a fruit-merging drop game by registering named callbacks on scene actors through iParam, so
 * the board, stack, hint, line and fruit actors call back into the helpers here. Touch input moves
 * a drop marker, and releasing it drops the held top fruit and rotates a three-slot queue of
 * weighted random ids. Physics contacts between fruits of equal tier merge them into the next tier
 * and add score, while a line sensor tracks which fruits touch it. Score, best, next id, queue and
 * fruit layout go into storage as JSON on pause or hide; after game end or restart only the best
 * score is stored.
 */
package fruit;

import Extend.Box2D.IBody;
import Extend.Box2D.IBodyListener;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IComponent.IComponent;
import JalneTor.IObject.IComponent.IShape.ICircle;
import JalneTor.IObject.IParam;

import app.billiards.BaseScene;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Align;

import app.core.AppData;
import app.core.JsonHelper;
import app.core.SceneRouter;
import app.core.Callbacks;

public class FruitGame extends BaseScene {
    /**
     * The handlers are registered before resetBoard, because resetBoard ends by running the
     * board's "start", which must already point to startGame.
     */
    public FruitGame(IGroup group) {
        super(group);
        group.iParam.<IGroup>SetRun1("end_game", this::endGame);
        group.iParam.SetRun1("restart", this::restart);
        AppData.instance.setChangeHandler("newFruit", FruitGame::setupFruit);
        setupInput(group);
        IActor board = group.FindIGroup("board");
        board.iParam.SetRun("load", () -> restoreGame(group));
        board.iParam.SetRun1("start", this::startGame);
        board.iParam.SetRun1("sortFruit", FruitGame::sortFruits);
        resetBoard(group);
        IActor hint = group.FindIActor("btHint");
        hint.iParam.SetRun1("check", FruitGame::canUseHint);
    }

    /**
     * Runs on every reset: each queued slot gets a fresh random id and the "start" and "next"
     * closures are replaced, and both capture the same fruitStack array so they share one rotation
     * order.
     */
    private static void initStack(IGroup stackGroup) {
        IGroup fruitGroup = stackGroup.GetIParent().FindIGroup("fruit");
        Array<IActor> fruitStack = (Array<IActor>) stackGroup.iParam.Get("list");
        for (IActor fruit : fruitStack) fruit.iParam.XPut("id", randomFruitId());
        fruitGroup.iParam.XPut("nextID", randomFruitId());
        stackGroup.iParam.SetRun("start", () -> applyStackIds(stackGroup, fruitStack, fruitGroup));
        stackGroup.iParam.SetRun("next", () -> takeNextFruit(fruitStack, fruitGroup));
    }

    /**
     * loadState returns either the saved object or a snapshot of the current board, so the same
     * writes work for a fresh game and a saved one.
     */
    private void restoreGame(IGroup group) {
        JsonValue state = loadState(group);
        IGroup board = group.FindIGroup("board");
        group.iParam.XPut_RunEvent("score", state.getInt("score"));
        group.iParam.XPut_RunEvent("best", state.getInt("best"));
        board.FindIActor("stack").iParam.XPut("data", state.getString("stack"));
        board.FindIActor("fruit").iParam.XPut("nextID", state.getInt("nextID"));
        restoreFruits(board.FindIGroup("fruit"), state.get("fruits"));
    }

    private static void restoreFruits(IGroup fruitGroup, JsonValue fruits) {
        for (JsonValue fruit : fruits) {
            // Each entry has the "tier:rotation:position" form written by serializeFruits, e.g.
            // "3:12.5:(40.0,80.0)" obtains a fruit3 with rotation 12.5 centred at (40,80);
            // Vector2.fromString reads the "(x,y)" form that Vector2.toString writes.
            String[] data = fruit.asString().split(":");
            IActor fruitActor = fruitGroup.Obtain("fruit" + Integer.parseInt(data[0]));
            fruitActor.RunAction("reset");
            fruitActor.GetActor().setRotation(Float.parseFloat(data[1]));
            fruitActor.SetPosition(new Vector2().fromString(data[2]), Align.center);
            fruitActor.Run("active");
        }
    }

    // Two touching fruits of the same tier become one fruit of the next tier
    @SuppressWarnings("unchecked")
    private static void mergeFruits(IActor fruit1, IActor fruit2) {
        int tier = (int) fruit1.iParam.Get("number");
        if (tier != (int) fruit2.iParam.Get("number")) return;
        // Tier 11 has no next tier, so both fruits run "exp" and no fruit or score is produced.
        if (tier == 11) {
            fruit1.Run("exp");
            fruit2.Run("exp");
            return;
        }
        IGroup parent = fruit1.GetIParent();
        // The merged fruit appears at the midpoint of the two centres, e.g. (10,50) and (30,70)
        // give (20,60).
        Vector2 nextPos = fruit1.GetPosition(Align.center).add(fruit2.GetPosition(Align.center)).scl(0.5f);
        IActor mergedFruit = parent.Obtain("fruit" + (tier + 1));
        mergedFruit.RunAction("reset");
        float radius = mergedFruit.GetActor().getHeight() / 2;
        // Keeps the merged fruit's bottom at least 32 above the group origin: with radius 20 and
        // midpoint y 40, 40-20=20 is below 32, so y becomes 52.
        if (nextPos.y - radius < 32) nextPos.y = radius + 32;
        mergedFruit.SetPosition(nextPos, Align.center);
        // Both source fruits store the merged fruit under "f3" before their "merger" runs, so it
        // is set whenever those runs look it up.
        fruit1.iParam.XPut("f3", mergedFruit);
        fruit2.iParam.XPut("f3", mergedFruit);
        fruit1.Run("merger");
        fruit2.Run("merger");
        mergedFruit.Run("onMerger");
        // The score gain doubles per tier, e.g. tier 3 adds 2^3 = 8 to the root's score.
        parent.GetIRoot().iParam.XAdd_RunEvent("score", (int) Math.pow(2, tier));
    }

    private static void setupFruit(IGroup fruitGroup) {
        // Each frame copies the group's rotation onto its "img" child.
        fruitGroup.iComponents.Add(new IComponent("update") {
            @Override
            public void Update(float dt) {
                fruitGroup.FindActor("img").setRotation(fruitGroup.GetActor().getRotation());
            }
        });
        IBody body = (IBody) fruitGroup.iComponents.Get("body");
        body.AddEvent(new IBodyListener() {
            @Override
            public void OnBeginContact(IBody other, Fixture fixture, Contact contact) {
                // A merge needs the other body active, its actor named with the "fruit" prefix and
                // "updatePhysic" not false on either fruit, where a missing flag counts as true.
                if (!other.IsActiveBody()) return;
                if (!other.GetIActor().name.startsWith("fruit")) return;
                IParam iParam = fruitGroup.iParam;
                if (!(boolean) iParam.Get("updatePhysic", true)) return;
                if (!(boolean) other.GetIActor().iParam.Get("updatePhysic", true)) return;
                mergeFruits(fruitGroup, other.GetIActor());
            }
        });
        fruitGroup.iParam.SetRun1("check_line", FruitGame::removeFromLine);
    }

    /**
     * Overwrites the saved state with only the best score, so a later load takes the number branch
     * in loadState and the saved board is discarded.
     */
    private void restart(IGroup group) {
        Callbacks.storage.putString(gameName + "_data", "" + group.iParam.Get("best"));
        resetBoard(group);
    }

    /**
     * Resets hints to 3, disables input, zeroes the score, gives the line a new contact set,
     * re-seeds the queue, runs "clear" on the fruits, then starts the board.
     */
    private void resetBoard(IGroup group) {
        AppData.instance.XPut_RunEvent("fruit_hint", 3);
        group.FindActor("input").setTouchable(Touchable.disabled);
        group.iParam.XPut_RunEvent("score", 0);
        setupLine(group.FindIGroup("board").FindIActor("line"));
        initStack(group.FindIGroup("board").FindIGroup("stack"));
        group.FindIGroup("board").FindIActor("fruit").Run("clear");
        group.FindIActor("board").Run("start");
    }

    private void saveGame(IGroup group) {
        // Once the game has ended the stored value is the best score alone, and this check keeps a
        // pause or hide from replacing it with a full state.
        if ((boolean) group.iParam.Get("isEnd", false)) return;
        JsonValue data = buildState(group);
        Callbacks.storage.putString(gameName + "_data", data.toJson(JsonWriter.OutputType.minimal));
    }

    @SuppressWarnings("unchecked")
    private static void sortFruits(IGroup board) {
        IActor topFruit = (IActor) board.FindIActor("fruit").iParam.Get("topFruit");
        Array<IActor> buffer = new Array<>();
        Group fruitGroup = (Group) board.FindActor("fruit");
        for (Actor actor : fruitGroup.getChildren()) {
            IActor fruit = IActor.GetIActor(actor);
            if (fruit == topFruit) continue;
            buffer.add(fruit);
        }
        buffer.sort(FruitGame::compareByNumber);
        fruitGroup.clearChildren();
        for (IActor fruit : buffer) {
            fruitGroup.addActor(fruit.GetActor());
        }
        fruitGroup.addActor(topFruit.GetActor());
    }

    /**
     * The pause and hide hooks use the key "game", the same key onHideGame uses to remove the
     * pause hook.
     */
    private void startGame(IGroup group) {
        group.GetIRoot().iParam.XPut("isEnd", false);
        group.FindIActor("stack").Run("start");
        AppData.onEvent(AppData.AppEvent.onPause, "game", () -> onPauseGame(group));
        SceneRouter.get("Game").addEvent("startHide", "game", () -> onHideGame(group));
    }

    private static void applyStackIds(IGroup stackGroup, Array<IActor> fruitStack, IGroup fruitGroup) {
        String stackData = (String) stackGroup.iParam.Get("data");
        for (int i = 0; i < fruitStack.size; ++i) {
            // Each slot reads one digit of the stored string and clamps it to 1..6, so '0' becomes
            // 1 and '9' becomes 6.
            int id = stackData.charAt(i) - '0';
            fruitStack.get(i).iParam.XPut("id", Math.max(1, Math.min(6, id)));
        }
        AppData.logEvent("fruit_startID_" + (int) fruitGroup.iParam.Get("nextID"));
        fruitGroup.Run("nextFruit");
    }

    /**
     * Moves the queue forward: the first slot's id becomes nextID, that slot gets a new random id
     * and moves to the end, e.g. ids [2,1,4] give nextID 2 and order [1,4,new].
     */
    private static void takeNextFruit(Array<IActor> fruitStack, IGroup fruitGroup) {
        IActor nextFruit = fruitStack.first();
        fruitGroup.iParam.XPut("nextID", nextFruit.iParam.Get("id"));
        nextFruit.iParam.XPut("id", randomFruitId());
        fruitStack.removeIndex(0);
        fruitStack.add(nextFruit);
        nextFruit.Run("sync");
        nextFruit.Run("up");
        fruitGroup.Run("nextFruit");
    }

    private static int compareByNumber(IActor a, IActor b) {
        // Passing b before a reverses the order that IActor.Comparator gives for the pair.
        return IActor.Comparator(b, a, "number");
    }

    private void onPauseGame(IGroup group) {
        saveGame((IGroup) group.GetIRoot());
    }

    private void onHideGame(IGroup group) {
        // The pause hook is removed before saving, so the state is saved here once and not again
        // on a later pause.
        AppData.removeEvent(AppData.AppEvent.onPause, "game");
        saveGame((IGroup) group.GetIRoot());
    }

    private static void canUseHint(IActor hint) {
        IGroup board = (IGroup) hint.IRootFind("board");
        Group fruitGroup = (Group) board.FindActor("fruit");
        IActor topFruit = (IActor) board.FindIActor("fruit").iParam.Get("topFruit");
        // The child count includes the held top fruit, so at least three dropped fruits are needed
        // besides it.
        if (fruitGroup.getChildren().size > 3 && topFruit != null) hint.Run("use");
    }

    /**
     * Same removal as the line's end-contact handler, letting a fruit leave the set without an end
     * contact; the alert stops once the set is empty.
     */
    private static void removeFromLine(IActor fruit) {
        IActor line = ((IGroup) fruit.GetIRoot()).FindIGroup("board").FindIActor("line");
        ObjectSet<Actor> set = (ObjectSet<Actor>) line.iParam.Get("set");
        set.remove(fruit.GetActor());
        if (set.isEmpty()) line.Run("stop");
    }

    private void endGame(IGroup root) {
        // Clearing topFruit makes a touch release do nothing.
        root.FindIGroup("board").FindIActor("fruit").iParam.XPut("topFruit", null);
        root.iParam.XPut("isEnd", true);
        int score = (int) root.iParam.Get("score");
        int best = (int) root.iParam.Get("best");
        // best becomes max(score, best), e.g. score 120 and best 90 give 120, and only that number
        // is stored.
        root.iParam.XPut_RunEvent("best", Math.max(score, best));
        Callbacks.storage.putString(gameName + "_data", "" + root.iParam.Get("best"));
        SceneRouter.get("GameOver").show();
    }

    // Weighted pick: smaller fruits come up more often
    private static int randomFruitId() {
        // MathUtils.random(1, 110) is taken as a 110-wide roll, so the weights are 30, 30, 25, 15,
        // 8 and 2 out of 110 for ids 1 to 6; changing a threshold shifts only its own bucket and
        // the one after it.
        int value = MathUtils.random(1, 110);
        if (value <= 30) return 1;
        if (value <= 60) return 2;
        if (value <= 85) return 3;
        if (value <= 100) return 4;
        if (value <= 108) return 5;
        return 6;
    }

    /**
     * Each value falls back to 0 when unset, so this also works on a board that was never started.
     */
    private JsonValue buildState(IGroup group) {
        IGroup board = group.FindIGroup("board");
        JsonValue data = new JsonValue(JsonValue.ValueType.object);
        data.addChild("score", new JsonValue((int) group.iParam.Get("score", 0)));
        data.addChild("best", new JsonValue((int) group.iParam.Get("best", 0)));
        data.addChild("nextID", new JsonValue((int) board.FindIActor("fruit").iParam.Get("nextID", 0)));
        data.addChild("stack", new JsonValue(serializeStack(board.FindIGroup("stack"))));
        data.addChild("fruits", serializeFruits(board.FindIGroup("fruit")));
        return data;
    }

    // Keeps the drop marker inside the board's width
    private static float clampX(float localX, float radius, Actor bounds) {
        // With width 300 and radius 21, x=10 gives 21 and x=295 gives 279, so the whole circle
        // stays within the bounds.
        if (localX - radius < 0) localX = radius;
        return localX + radius > bounds.getWidth() ? bounds.getWidth() - radius : localX;
    }

    private static JsonValue serializeFruits(IGroup group) {
        JsonValue data = new JsonValue(JsonValue.ValueType.array);
        // The held top fruit has not been dropped yet, so it is left out of the saved layout.
        IActor top = (IActor) group.iParam.Get("topFruit");
        for (Actor actor : group.GetGroup().getChildren()) {
            IActor fruit = IActor.GetIActor(actor);
            if (fruit == top) continue;
            int level = (int) fruit.iParam.Get("number");
            Vector2 position = fruit.GetPosition(Align.center);
            String value = level + ":" + actor.getRotation() + ":" + position.toString();
            data.addChild(new JsonValue(value));
        }
        return data;
    }

    // The stored data is either a full saved state or only the best score
    private JsonValue loadState(IGroup group) {
        JsonValue data = JsonHelper.loadJson(Callbacks.storage.getString(gameName + "_data", "0"));
        // A value that is not an object is taken as the best score, and the current board is
        // snapshot in its place.
        if (data.isObject()) return data;
        group.iParam.XPut("best", data.asInt());
        return buildState(group);
    }

    private static String serializeStack(IGroup stackGroup) {
        StringBuilder builder = new StringBuilder();
        // Always three slots, stack0 to stack2, written as one digit each, e.g. ids 2,1,5 give
        // "215"; an unset id writes 0, which applyStackIds clamps to 1.
        for (int i = 0; i < 3; ++i) {
            builder.append(stackGroup.FindIActor("stack" + i).iParam.Get("id", 0));
        }
        return builder.toString();
    }

    private static void setupInput(IGroup group) {
        IGroup board = group.FindIGroup("board");
        Actor dot = board.FindIGroup("top").FindActor("dot");
        final Actor parent = dot.getParent();
        final float originX = dot.getX();
        group.FindActor("input").clearActions();
        group.FindActor("input").addListener(new ClickListener() {
            // Set on touch down from the held fruit and reused while dragging, so the marker keeps
            // one clamp width through a drag.
            float radius;

            @Override
            public boolean touchDown(InputEvent event, float stageX, float stageY, int pointer, int button) {
                // Only the first pointer is handled.
                if (pointer != 0) return false;
                dot.setVisible(true);
                IActor topFruit = (IActor) board.FindIActor("fruit").iParam.Get("topFruit");
                // Uses the held fruit's circle radius plus 1 as the half-width the marker must
                // keep inside the board.
                radius = ((ICircle) topFruit.iComponents.Get("shape")).radius + 1;
                Vector2 local = parent.stageToLocalCoordinates(new Vector2(stageX, stageY));
                dot.setX(clampX(local.x, radius, parent), Align.center);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float stageX, float stageY, int pointer) {
                Vector2 local = parent.stageToLocalCoordinates(new Vector2(stageX, stageY));
                dot.setX(clampX(local.x, radius, parent), Align.center);
            }

            @Override
            public void touchUp(InputEvent event, float stageX, float stageY, int pointer, int button) {
                dot.setVisible(false);
                // Puts the marker back at the x it had when the input was set up.
                dot.setX(originX);
                IActor fruitActor = (IActor) board.FindIActor("fruit").iParam.Get("topFruit");
                // A release drops only a fruit flagged "ready", and only then does the queue
                // advance.
                if (fruitActor != null && (boolean) fruitActor.iParam.Get("ready", false)) {
                    fruitActor.Run("drop");
                    board.FindIActor("stack").Run("next");
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    static private void setupLine(IActor line) {
        IBody body = (IBody) line.iComponents.Get("body");
        // A new set on every reset, published as "set" so removeFromLine edits the same instance.
        ObjectSet<Actor> set = new ObjectSet<>();
        line.iParam.XPut("set", set);
        body.AddEvent(new IBodyListener() {
            @Override
            public void OnBeginContact(IBody body, Fixture fixture, Contact contact) {
                // The listener's body parameter is the other body in the contact, so the set holds
                // the touching actors, not the line.
                IActor actor = body.GetIActor();
                set.add(actor.GetActor());
                line.Run("alert");
            }

            @Override
            public void OnEndContact(IBody body, Fixture fixture, Contact contact) {
                IActor actor = body.GetIActor();
                set.remove(actor.GetActor());
                if (set.isEmpty()) line.Run("stop");
            }
        });
    }
}
