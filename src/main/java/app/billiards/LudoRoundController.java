/*
 * Runs a two-player round on a tiled board. Each frame, an "update" component per player finds the
 * tile under the player's centre, and a joystick or, in bot mode, a "bot" component steers player
 * 2. Going off the table or onto a broken tile is a fall: the opponent gets a point, and one
 * second later the game ends at three points or a new round starts. All per-frame and joystick
 * logic is skipped while the player's body is inactive.
 */
package app.billiards;

import Extend.Box2D.IBody;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IActor.ITable;
import JalneTor.IObject.IComponent.IComponent;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;

import app.core.AppData;
import app.core.Callbacks;

public class LudoRoundController extends BaseScene {
    public LudoRoundController(IGroup scene) {
        super(scene);

        IGroup boardScene = scene.FindIGroup("board");

        boardScene.iParam.SetRun1("newRound", (Callbacks.Callback<IGroup>) param -> newRound(param));
        boardScene.iParam.SetRun1("start", (Callbacks.Callback<IGroup>) param -> startRound(param));

        bindPlayer(1, boardScene);
        bindPlayer(2, boardScene);

        // "game_mode" must hold a non-null String, and only "bot" hands player 2 to the bot.
        boolean isOpponentBot = ((String) AppData.instance.Get("game_mode")).equals("bot");
        if (isOpponentBot) enableBot((IGroup) boardScene.FindIActor("player2"));
    }
    /**
     * The opponent is the other of IDs 1 and 2. The score is read back after XAdd_RunEvent adds
     * the point, so the delayed check sees the new total.
     */
    private static void onPlayerFall(int playerID, IGroup fieldScene) {
        IGroup rootScene = (IGroup) fieldScene.GetIRoot();
        int opID = playerID == 1 ? 2 : 1;
        fieldScene.FindIActor("player" + playerID).RunAction("fall");
        fieldScene.FindIActor("player" + opID).RunAction("win");
        rootScene.iParam.XAdd_RunEvent("score" + opID, 1);
        int score = (int) rootScene.iParam.Get("score" + opID);

        fieldScene.Run(() -> checkWinOrRound(score, opID, rootScene, fieldScene), 1f);
    }
    private static void endGame(int winID, IGroup rootScene) {
        rootScene.FindActor("board").clearActions();
        rootScene.iParam.XPut("end_game", true);
        rootScene.iParam.XPut("winID", winID);
        rootScene.FindIActor("end").Run("show_end");
    }
    /**
     * Keeps the probe points d0 to d3 whose top edge, in board coordinates, lies over an unbroken
     * tile, reusing the "list" array that enableBot creates. If none qualify it returns d0.
     * Otherwise it returns the first one, except that on a frame where "newTile" is set there is a
     * one-in-four chance (random 0..3 equal to 0) of a random qualifying point.
     */
    private static IActor findNextTile(IGroup playerScene) {
        IGroup boardScene = playerScene.GetIParent();
        Array tileList = (Array) playerScene.iParam.Get("list");
        tileList.clear();

        for (int i = 0; i < 4; i++) {
            IActor point = playerScene.FindIActor("d" + i);
            IActor tile = tileAt(point.GetLocalToActor(boardScene.GetActor(), Align.top), boardScene.FindITable("table"));
            if (tile == null || (boolean) tile.iParam.Get("broken", false)) continue;
            tileList.add(point);
        }
        if (tileList.isEmpty()) return playerScene.FindIActor("d0");
        boolean getRandom = (boolean) playerScene.iParam.Get("newTile", false) && MathUtils.random(0, 3) == 0;
        return getRandom ? (IActor) tileList.random() : (IActor) tileList.first();
    }
    /**
     * x is measured from the table's left edge and y downward from its top, and every cell is
     * taken to be the first child's size. Example: 100 by 100 cells, 5 columns, table at (0,0)
     * with height 400, position (250,280) gives y 120, row 1, column 2 and child 7.
     */
    private static IActor tileAt(Vector2 position, ITable table) {
        float w = table.GetTable().getChild(0).getWidth();
        float h = table.GetTable().getChild(0).getHeight();
        float x = position.x - table.GetTable().getX();
        float y = table.GetTable().getHeight() - position.y + table.GetTable().getY();
        if (isOutside(x, y, table.GetTable())) return null;
        return IActor.GetIActor(table.GetTable().getChild((int) (y / h) * table.column + (int) (x / w)));
    }
    private static boolean isOutside(float x, float y, Actor table) {
        return x < 0 || x > table.getWidth() || y < 0 || y > table.getHeight();
    }
    /**
     * Each frame the bot's velocity points from the player's centre to the chosen probe point, so
     * the speed grows with that distance.
     */
    private static void enableBot(IGroup playerScene) {
        IGroup boardScene = playerScene.GetIParent();
        boardScene.FindActor("joy2").setVisible(false);
        IBody bodyComp = (IBody) playerScene.iComponents.Get("body");
        playerScene.iParam.XPut("list", new Array<>());

        playerScene.iComponents.Add(new IComponent("bot") {
            @Override
            public void Update(float delta) {
                if (!bodyComp.IsActiveBody()) return;
                IActor point = findNextTile(playerScene);
                Vector2 position = point.GetLocalToActor(boardScene.GetActor(), Align.top);
                position = position.sub(playerScene.GetPosition(Align.center));
                movePlayer(playerScene, position);
            }
        });
    }
    private static void bindPlayer(int playerID, IGroup boardScene) {
        IGroup playerScene = boardScene.FindIGroup("player" + playerID);
        IBody bodyComp = (IBody) playerScene.iComponents.Get("body");

        boardScene.FindIActor("joy" + playerID).iParam.SetRun1("onJoy", (Callbacks.Callback<Vector2>) param -> onJoyMove(bodyComp, playerScene, param));
        boardScene.FindIActor("joy" + playerID).iParam.SetRun("onUp", () -> onJoyRelease(bodyComp, playerScene));

        playerScene.iComponents.Add(new IComponent("update") {
            @Override
            public void Update(float delta) {
                if (!bodyComp.IsActiveBody()) return;

                Vector2 position = playerScene.GetPosition(Align.center);
                ITable table = boardScene.FindITable("table");
                IActor tile = tileAt(position, table);
                if (tile == null) {
                    onPlayerFall(playerID, boardScene);
                    return;
                }
                // "tile" keeps the previous frame's tile. "newTile" is true on the frame the tile
                // changes, which lets findNextTile make its random pick.
                IActor lastTile = (IActor) playerScene.iParam.Get("tile");
                playerScene.iParam.XPut("tile", tile);
                playerScene.iParam.XPut("newTile", tile != lastTile);

                // Any unbroken tile gets "make" on every frame the player stands on it.
                boolean broken = (boolean) tile.iParam.Get("broken", false);
                if (broken) onPlayerFall(playerID, boardScene);
                else tile.Run("make");
            }
        });
    }
    /**
     * Velocity is twice the given vector, and the rotation is that vector's angle minus 90.
     * Example: (0,10) gives a velocity of (0,20), an angle of 90 and a rotation of 0. "step"
     * starts only while the "stepping" flag is unset.
     */
    private static void movePlayer(IGroup playerScene, Vector2 targetPos) {
        IBody body = (IBody) playerScene.iComponents.Get("body");
        targetPos = new Vector2(targetPos).scl(2f);
        body.body.setLinearVelocity(targetPos);
        playerScene.GetActor().setRotation(targetPos.angle() - 90);
        if (!(boolean) playerScene.iParam.Get("stepping", false)) playerScene.RunAction("step");
    }
    /**
     * Clears "end" and re-enables touch before the scene's own "newRound" and the countdown run.
     */
    private static void newRound(IGroup fieldScene) {
        fieldScene.iParam.XPut("end", false);
        fieldScene.GetActor().setTouchable(Touchable.enabled);
        IGroup rootScene = (IGroup) fieldScene.GetIRoot();
        fieldScene.Run("newRound");
        rootScene.FindIActor("countdown").Run("count");
    }
    private static void startRound(IGroup fieldScene) {
        fieldScene.Run("start");
        ((String) AppData.instance.Get("game_mode")).equals("bot");
    }
    private static void checkWinOrRound(int score, int opID, IGroup rootScene, IGroup fieldScene) {
        if (score >= 3) endGame(opID, rootScene);
        else newRound(fieldScene);
    }
    private static void onJoyMove(IBody bodyComp, IGroup playerScene, Vector2 v) {
        if (!bodyComp.IsActiveBody()) return;
        movePlayer(playerScene, v);
    }
    /**
     * Releasing the joystick stops the body at once.
     */
    private static void onJoyRelease(IBody bodyComp, IGroup playerScene) {
        if (!bodyComp.IsActiveBody()) return;
        bodyComp.body.setLinearVelocity(0, 0);
        playerScene.RunAction("stop");
    }
}
