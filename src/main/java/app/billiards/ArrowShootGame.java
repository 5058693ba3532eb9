/*
 * Runs a two-player archery match on the board group. Dragging on a player's input area aims the
 * bow, and releasing runs that player's shoot action. The board's check callback ends the match
 * when either root score reaches 50. It refreshes the shapes when both players are out of arrows
 * or no shapes remain. In bot mode, player 2's input is disabled and a self-rescheduling timer
 * aims at the first active physics body among the shapes.
 */
package app.billiards;

import Extend.Box2D.IBody;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.core.AppData;
import app.core.Callbacks;

import java.util.Iterator;

public class ArrowShootGame extends BaseScene{
    public ArrowShootGame(IGroup scene) {
        super(scene);

        scene = scene.FindIGroup("board");
        scene.iParam.SetRun1("newRound", (Callbacks.Callback<IGroup>) ArrowShootGame::onRoundStart);
        scene.iParam.SetRun1("start", (Callbacks.Callback<IGroup>) ArrowShootGame::onGameStart);
        scene.iParam.SetRun1("check", (Callbacks.Callback<IGroup>) ArrowShootGame::checkRoundEnd);

        bindAim(1, scene);
        bindAim(2, scene);
    }

    private static void bindAim(int index, IGroup scene) {
        final Actor input = scene.FindActor("input" + index);
        final IGroup player = (IGroup) scene.FindIActor("player" + index);
        // The player's top point is converted once into input's coordinates, so touch points and the
        // aim origin share one space.
        final Vector2 player_center = player.GetLocalToActor(input, Align.top);
        input.addListener(new ClickListener() {
            Vector2 start;
            final Vector2 aim = new Vector2();
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                IActor arrow = (IActor) player.iParam.Get("arrow0");
                // Aiming starts only when arrow0 is set and no drag is active. Returning false
                // means the listener gets no drag or release events for that touch.
                if (this.start == null && arrow != null) {
                    this.start = new Vector2(player_center);
                    // aim points from the touch back to the player's top point, so pulling back aims forward.
                    // d1 moves back 30% of the drag length, capped at 50; a 100-unit drag puts it
                    // at -30.
                    this.aim.set(this.start).sub(x, y);
                    player.GetActor().setRotation(this.aim.angle() - 90);
                    final float length = Math.min(50, this.aim.len()*0.3f);
                    player.FindActor("d1").setY(-length);
                    return true;
                }
                return false;
            }
            @Override public void touchDragged(InputEvent event, float x, float y, int pointer) {
                this.aim.set(this.start).sub(x, y);
                player.GetActor().setRotation(this.aim.angle() - 90);
                final float length = Math.min(50, this.aim.len()*0.3f);
                player.FindActor("d1").setY(-length);
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Clearing start lets the next touch begin a new aim.
                this.start = null;
                player.FindActor("d1").setY(30, Align.center);
                player.Run("shoot");
            }
        });
    }

    private static void scheduleBotShot(final IGroup board) {
        // Waits a random 1 to 2 seconds.
        board.Run(() -> botTurn(board), MathUtils.random(1f, 2f));
    }

    private static void refreshShapes(IGroup scene) {
        scene.FindIActor("shapes").Run("next");
    }

    private static boolean isOutOfArrows(IGroup scene) {
        int count1 = (int) scene.FindIActor("player1").iParam.Get("count");
        int count2 = (int) scene.FindIActor("player2").iParam.Get("count");
        // The set is over when both players have no arrows left. Otherwise it ends when the
        // current shape group's count is zero, with a missing count treated as 0.
        if (count1 <= 0 && count2 <= 0) {
            return true;
        }
        IGroup shapeGroup = (IGroup) scene.FindIGroup("shapes").iParam.Get("shape");
        return (int) shapeGroup.iParam.Get("count", 0) <= 0;
    }

    private static void checkRoundEnd(IGroup board) {
        final IGroup scene = (IGroup) board.GetIRoot();
        if ((boolean)scene.iParam.Get("end_game", false)) {
            return;
        }

        int score1 = (int)scene.iParam.Get("score1");
        int score2 = (int)scene.iParam.Get("score2");

        // The comparison is strict, so a tie goes to player 2.
        if (score1 >= 50 || score2 >= 50) {
            finishGame(score1 > score2 ? 1 : 2, scene);
            return;
        }
        // An untouchable board means a refresh is already pending, so no second one is scheduled.
        if (!board.GetActor().isTouchable()) {
            return;
        }

        if (isOutOfArrows(board)) {
            // Touch stays disabled until something enables it again, as onRoundStart does. This
            // also blocks input and the bot while the shapes change.
            board.GetActor().setTouchable(Touchable.disabled);
            board.Run(() -> refreshShapes(board), 0.4f);
        }
    }

    private static void finishGame(int winID, IGroup scene) {
        scene.FindActor("board").setTouchable(Touchable.disabled);
        scene.FindActor("board").clearActions();
        scene.iParam.XPut("end_game", true);
        scene.iParam.XPut("winID", winID);
        scene.FindIActor("end").Run("show_end");
    }

    private static void onRoundStart(IGroup board) {
        board.GetActor().setTouchable(Touchable.enabled);
        IGroup scene = (IGroup) board.GetIRoot();
        board.Run("newRound");
        scene.FindIActor("countdown").Run("count");
    }

    private static void onGameStart(IGroup board) {
        board.Run("start");
        if (!((String) AppData.instance.Get("game_mode")).equals("bot")) {
            return;
        }
        board.FindActor("input2").setTouchable(Touchable.disabled);
        scheduleBotShot(board);
    }

    private static void botTurn(IGroup board) {
        // The next turn is scheduled before shooting, so the loop continues even when this shot is
        // skipped.
        scheduleBotShot(board);
        botShoot(board);
    }

    private static void botShoot(IGroup board) {
        // The shot is skipped while the board is untouchable, when player 2 has no arrows, or when
        // there is no shape group or active body.
        if (!board.GetActor().isTouchable()) {
            return;
        }
        IActor player = board.FindIActor("player2");
        if ((int) player.iParam.Get("count", 0) <= 0) {
            return;
        }
        IGroup shapeGroup = (IGroup) board.FindIGroup("shapes").iParam.Get("shape");
        if (shapeGroup == null) {
            return;
        }
        Array list = new Array<>();
        for(Iterator itr = shapeGroup.iMap.list.iterator(); itr.hasNext();) {
            IActor shape = (IActor) itr.next();
            if (((IBody)shape.iComponents.Get("body")).IsActiveBody()) {
                list.add(shape);
            }
        }
        if (list.isEmpty()) {
            return;
        }
        list.shuffle();
        // The aim direction is the chosen body's position in board space minus player 2's
        // position. It is stored as angle0 with the same 90-degree offset used for manual aiming.
        Vector2 aim = ((IActor) list.first()).GetLocalToActor(board.GetActor(), Align.center);
        aim.sub(player.GetPosition(Align.top));
        player.iParam.XPut("angle0", aim.angle() - 90);
        player.Do("bot_shoot");
    }
}
