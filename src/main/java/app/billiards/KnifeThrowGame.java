/*
 * Runs a two-player knife-throwing match on the board group. A click throws the player's ready
 * knife, which sticks only if it clears everything already in the board's hits array. Round state
 * lives in the board's parameters: hits, countN (knives used per player), newN (the knife ready to
 * throw) and isNextRound (whether one player is already out). The start callback can hand player 2
 * to a bot, and checkGameEnd stops play once either root score reaches 20.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IComponent.IShape.ICircle;
import JalneTor.IObject.IObject;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import app.core.AppData;
import app.core.Callbacks;

import java.util.Iterator;

public class KnifeThrowGame extends BaseScene{ // 飞刀
    public KnifeThrowGame(IGroup scene) {
        super(scene);

        // Kept on the root so the static callbacks can reach recordResult and getWinRate through
        // the root's parameters.
        scene.iParam.XPut("base_game", this);

        // From here on scene is the board, whose parameters hold the round state read by the
        // callbacks.
        scene = scene.FindIGroup("board");
        scene.iParam.XPut("hits", new Array<>());
        scene.iParam.SetRun1("newRound", (Callbacks.Callback<IGroup>) KnifeThrowGame::startNewRound);
        scene.iParam.SetRun1("start", (Callbacks.Callback<IGroup>) KnifeThrowGame::startBotMode);
        bindInput(1, scene);
        bindInput(2, scene);
    }

    private static void bindInput(int ID, IGroup scene) {
        scene.FindActor("input" + ID).addListener(new ClickListener(){
            @Override public void clicked(InputEvent event, float x, float y) {
                throwKnife(ID, scene);
            }
        });
    }

    private static void prepareNextKnife(int ID, IGroup scene) {
        // Once countN reaches the number of children in liveN, that player has no knife left. The
        // first player to run out only sets isNextRound, and the second schedules a new round one
        // second later, so a round ends when both are out.
        if ((int) scene.iParam.Get("count" + ID) >= ((Table)scene.FindActor("live" + ID)).getChildren().size) {
            if ((boolean) scene.iParam.Get("isNextRound", false)) {
                scene.Run(() -> restartRound(scene), 1);
            } else {
                scene.iParam.XPut("isNextRound", true);
            }
            return;
        }
        // countN is incremented before newKnifeN runs, so it is the 1-based index of the knife
        // just readied.
        scene.iParam.XAdd("count" + ID, 1);
        scene.Run("newKnife" + ID);
    }

    private static void startNewRound(IGroup scene) {
        Array hits = (Array) scene.iParam.Get("hits");
        IActor h;
        for(Iterator<IActor> it = hits.iterator(); it.hasNext();) {
            h = it.next();
            if (h.name.startsWith("knife")) {
                h.GetActor().remove();
            }
        }
        hits.clear();

        IGroup root = (IGroup) scene.GetIRoot();
        scene.GetActor().clearActions();
        scene.Run("newRound");
        // Cleared before knives are readied, so the first player to run dry in this round only
        // marks it.
        scene.iParam.XPut("isNextRound", false);
        h = (IGroup) scene.iParam.Get("target");
        if (h != null) {
            h.GetActor().remove();
        }
        scene.FindIActor("targets").Run("next");
        root.FindIActor("countdown").Run("count");

        // The new target's children whose names start with t are added to hits, so knives must
        // avoid them as well as each other.
        for(Iterator it = ((IGroup) scene.iParam.Get("target")).iMap.list.iterator(); it.hasNext();) {
            IObject t = (IActor) it.next();
            if (t.name.startsWith("t")) {
                hits.add(t);
            }
        }

        prepareNextKnife(1, scene);
        prepareNextKnife(2, scene);

        // Input is enabled only after both players have a knife ready.
        scene.GetActor().setTouchable(Touchable.enabled);
    }

    private static void startBotMode(IGroup scene) {
        if (!((String) AppData.instance.Get("game_mode")).equals("bot")) {
            return;
        }
        // In bot mode, player 2's click area is disabled, the knife2 actor's bot action runs, and
        // the bot loop starts.
        scene.FindActor("input2").setTouchable(Touchable.disabled);
        scene.FindIActor("knife2").Run("bot");

        scheduleBotTurn(scene);
    }

    private static void throwKnife(int ID, IGroup scene) {
        // newN is null when no knife is ready, so such clicks are ignored. Clearing it below stops
        // a second click from throwing the same knife.
        IActor knife = (IActor) scene.iParam.Get("new" + ID);
        if (knife == null) {
            return;
        }
        int child = (int) scene.iParam.Get("count" + ID);
        // countN is 1-based, so child count-1 is the live marker belonging to this knife; the
        // knife carries it so the hit or miss can be shown there.
        Actor live = scene.FindActor("live" + ID, Table.class).getChild(child - 1);

        scene.iParam.XPut("new" + ID, null);

        knife.iParam.XPut("live", live);
        knife.iParam.SetRun1("checkHit", (Callbacks.Callback<IActor>) KnifeThrowGame::resolveKnifeThrow);

        knife.Do("throw");
        // The next knife is readied immediately after the throw.
        prepareNextKnife(ID, scene);
    }

    private static void resolveKnifeThrow(IActor self) {
        Actor live = (Actor) self.iParam.Get("live");
        Array hits = (Array) self.GetIParent().iParam.Get("hits");

        // A stuck knife joins hits, so later knives must clear it too. Only a hit can end the
        // game.
        if (isClearOfKnives(self)) {
            hits.add(self);
            self.Run("hit");
            IActor.GetIActor(live).Run("hit");

            checkGameEnd((IGroup) self.GetIRoot());
        } else {
            self.DoAction("miss");
            IActor.GetIActor(live).Run("miss");
        }
    }

    private static boolean isClearOfKnives(IActor self) {
        Array hits = (Array) self.GetIParent().iParam.Get("hits");

        // Circles are compared in stage coordinates, so actors under different parents are tested
        // in one space. An empty hits array means the knife is clear.
        Circle shape = self.iComponents.Get("shape", ICircle.class).GetStageShape();
        for(Iterator<IActor> it = hits.iterator(); it.hasNext();) {
            if (Intersector.overlaps(it.next().iComponents.Get("shape", ICircle.class).GetStageShape(), shape)) {
                return false;
            }
        }
        return true;
    }

    private static void checkGameEnd(IGroup scene) {
        // endGame stops a later hit from ending the match a second time.
        if ((boolean)scene.iParam.Get("endGame", false)) {
            return;
        }

        int score1 = (int)scene.iParam.Get("score1");
        int score2 = (int)scene.iParam.Get("score2");

        // The comparison is strict, so a tie goes to player 2; for example, 20 to 20 gives winID
        // 2.
        if (score1 >= 20 || score2 >= 20) {
            scene.iParam.XPut("endGame", true);
            scene.FindActor("board").clearActions();
            scene.FindActor("board").setTouchable(Touchable.disabled);
            scene.iParam.XPut("winID", score1 > score2 ? 1 : 2);
            scene.FindIActor("end").Run("show_end");
            ((BaseScene)scene.iParam.Get("base_game")).recordResult(score1 > score2 ? 1 : 2);
        }
    }

    private static void scheduleBotTurn(IGroup scene) {
        // The win rate is read each time a turn is scheduled, and the target group is captured
        // here for botCheck.
        float winRate = ((BaseScene)scene.GetIRoot().iParam.Get("base_game")).getWinRate();
        IGroup targets = (IGroup) scene.iParam.Get("target");
        scene.Run(() -> botCheck(scene, targets, winRate), randomBotDelay(winRate));
    }

    private static void botCheck(IGroup scene, IGroup targets, float winRate) {
        IActor checkRight = scene.FindIActor("checkRight");
        // The probe is checkLeft when the target's dir is negative, otherwise checkRight.
        IActor probe = ((int)targets.iParam.Get("dir")) < 0 ? scene.FindIActor("checkLeft") : checkRight;
        int count = (int) scene.iParam.Get("bot_check", 0);
        scene.iParam.XPut("bot_check", count + 1);
        // The bot throws when the probe is clear or after waiting for its patience. At a win rate
        // of 0.55 it waits up to 5 checks; bot_check is reset after every throw.
        if (isClearOfKnives(probe) || count >= getBotPatience(winRate)) {
            scene.iParam.XPut("bot_check", 0);
            throwKnife(2, scene);
        }
        // Rescheduling stops once count2 exceeds the number of children in live2.
        if ((int) scene.iParam.Get("count2") > ((Table) scene.FindActor("live2")).getChildren().size) {
            return;
        }
        scheduleBotTurn(scene);
    }

    /**
     * Higher stored win rates give shorter delays; for example, 0.65 gives 0.5 to 0.7 seconds.
     * getBotPatience uses the same bands but lets the bot wait longer for a clear shot.
     */
    private static float randomBotDelay(float playerWinRate) {
        if (playerWinRate < 0.5) {
            return MathUtils.random(1.0f, 2.0f);
        } else if (playerWinRate < 0.6) {
            return MathUtils.random(0.7f, 1.0f);
        } else if (playerWinRate < 0.7) {
            return MathUtils.random(0.5f, 0.7f);
        } else if (playerWinRate < 0.8) {
            return MathUtils.random(0.2f, 0.5f);
        } else {
            return MathUtils.random(0.1f, 0.2f);
        }
    }

    private static int getBotPatience(float playerWinRate) {
        if (playerWinRate < 0.5) {
            return 1;
        } else if (playerWinRate < 0.6) {
            return 5;
        } else if (playerWinRate < 0.7) {
            return 10;
        } else if (playerWinRate < 0.8) {
            return 20;
        } else {
            return 30;
        }
    }

    private static void restartRound(IGroup scene) {
        startNewRound(scene);
    }
}
