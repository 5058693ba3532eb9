/*
 * Each player's input group holds two tap circles. Touching a tap tests that tap's stored circle
 * against the targets that the matching "cd" actor lists for the player. A miss plays "miss" on
 * the player's dancer; a hit plays animations on the tap, the dancer and the target. handleTap
 * adds no points itself; it reads "score" plus the player number after the hit actions run. In bot
 * mode, input2 cannot be touched, and each cd actor gets a "check" callback that rolls a hit
 * chance from the win rate and on success taps for player 2. Setting "end_game" makes every later
 * tap return at once.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IComponent.IShape.ICircle;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import app.core.AppData;

/**
 * Tap-rhythm duel to 100 points. The instance is stored as "base_game" so the static handlers can
 * reach getWinRate and recordResult.
 */
public class DanceTapGame extends BaseScene {

    public DanceTapGame(IGroup scene) {
        super(scene);

        scene.iParam.XPut("base_game", this);

        IGroup board = scene.FindIGroup("board");
        board.iParam.SetRun1("newRound", DanceTapGame::onNewRound);
        board.iParam.SetRun1("start", DanceTapGame::onStart);

        setupTaps((IGroup)board.FindIActor("input1"));
        setupTaps((IGroup)board.FindIActor("input2"));
    }

    private static void setupTaps(IGroup input) {
        // The input group's "number" parameter is the player, and both of its taps score for that
        // player.
        int player = (int)input.iParam.Get("number");
        bindTap(player, input.FindIActor("tap1"));
        bindTap(player, input.FindIActor("tap2"));
    }

    private static void bindTap(int player, IActor tap) {
        // The stage circle is taken once at setup and stored as "cir0", so hit tests use this
        // position even if the tap moves later.
        Circle cir0 = tap.iComponents.Get("shape", ICircle.class).GetStageShape();
        tap.iParam.XPut("cir0", cir0);
        tap.GetActor().addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                handleTap(player, tap);
                // Returning true claims the touch for this listener.
                return true;
            }
        });
    }

    private static void handleTap(int player, IActor tap) {
        IGroup scene = (IGroup)tap.GetIRoot();
        boolean endGame = (boolean)scene.iParam.Get("end_game", false);
        if(endGame) return;
        IGroup board = scene.FindIGroup("board");
        IActor dancer = board.FindIActor("dancer" + player);
        tap.Run("pop");
        IActor target = findHitTarget(player, tap);
        // The result is null when the player's list is missing or when no target overlaps the tap.
        if(target == null) {
            dancer.Run("miss");
            return;
        }
        tap.Run("hit");
        dancer.Run("hit");
        target.Run("hit" + player);
        // The score is read after the target's hit action runs, and 100 or more ends the game.
        int score = (int)scene.iParam.Get("score" + player);
        if(score >= 100) {
            finishGame(player, scene);
        }
    }

    private static IActor findHitTarget(int player, IActor tap) {
        IGroup scene = (IGroup)tap.GetIRoot();
        // The tap's own "number" picks which cd actor to search, and the player picks which list
        // on that actor.
        int number = (int)tap.iParam.Get("number");
        Circle cir0 = (Circle)tap.iParam.Get("cir0");
        Array<IActor> list =
                (Array<IActor>)scene
                        .FindIGroup("board")
                        .FindIActor("cd" + number).iParam.Get("list" + player);
        if(list == null) return null;
        for(IActor actor : list) {
            Circle cir1 = actor.iComponents
                    .Get("shape", ICircle.class).GetStageShape();
            // The first overlapping target in list order wins, even if more than one overlaps.
            if(cir0.overlaps(cir1)) {
                return actor;
            }
        }
        return null;
    }

    private static void onNewRound(IGroup board) {
        board.GetActor().setTouchable(Touchable.enabled);
        IGroup scene = (IGroup)board.GetIRoot();
        // The board's own "newRound" action runs before the countdown starts.
        board.Run("newRound");

        scene.FindIActor("countdown").Run("count");
    }

    private static void onStart(IGroup board) {
        board.Run("start");

        boolean bot = ((String)AppData.instance.Get("game_mode")).equals("bot");
        if(!bot) return;
        board.FindActor("input2").setTouchable(Touchable.disabled);

        IActor cd1 = board.FindIActor("cd1");
        // cd1's check drives tap1 and cd2's check drives tap2, both on input2.
        cd1.iParam.SetRun("check", () -> botCheckLeft(board));

        IActor cd2 = board.FindIActor("cd2");
        cd2.iParam.SetRun("check", () -> botCheckRight(board));
    }

    private static void botCheckLeft(IGroup board) {
        IGroup input = (IGroup)board.FindIActor("input2");
        botTap(1, input);
    }

    private static void botCheckRight(IGroup board) {
        IGroup input = (IGroup)board.FindIActor("input2");
        botTap(2, input);
    }

    private static boolean rollBotHit(float skill) {
        // The ranges include both ends, so hit odds rise from 1/2 to 2/3, 3/4, 4/5 and 5/6 as
        // skill grows.
        if(skill < 0.5f) return MathUtils.random(0, 1) >= 1;
        else if(skill < 0.6f) return MathUtils.random(0, 2) >= 1;
        else if(skill < 0.7f) return MathUtils.random(0, 3) >= 1;
        else if(skill < 0.8f) return MathUtils.random(0, 4) >= 1;
        else return MathUtils.random(0, 5) >= 1;
    }

    private static void botTap(int tapNumber, IGroup input) {
        IGroup scene = (IGroup)input.GetIRoot();
        float skill = ((BaseScene)scene.iParam.Get("base_game")).getWinRate();
        boolean isHit = rollBotHit(skill);
        if(!isHit) return;
        IActor tap = input.FindIActor("tap" + tapNumber);
        // The bot goes through the same handleTap path as a human, so the end_game check and the
        // overlap test apply to it as well.
        handleTap(2, tap);
    }


    /**
     * It has no guard of its own; handleTap's end_game check keeps later taps from reaching it.
     */
    private static void finishGame(int winnerID, IGroup scene) {
        scene.FindActor("board").setTouchable(Touchable.disabled);
        scene.FindActor("board").clearActions();
        scene.iParam.XPut("end_game", true);
        scene.iParam.XPut("winID", winnerID);
        scene.FindIActor("end").Run("show_end");
        // Clears the actions on both cd actors as well as on the board.
        scene.FindIGroup("board").FindActor("cd1").clearActions();
        scene.FindIGroup("board").FindActor("cd2").clearActions();
        ((BaseScene)scene.iParam.Get("base_game")).recordResult(winnerID);
    }

}
