/*
 * Runs a two-player true-or-false arithmetic quiz on the board group. The constructor
 * pre-generates 100 statements as textN, with resultN telling whether each is correct. It also
 * wires clicks on each group's right and wrong buttons to run that button's check action.
 * checkAnswer ends the match once a player's root score reaches 30 and otherwise advances after a
 * pause. In bot mode, group2 becomes untouchable and gets a bot callback whose speed and accuracy
 * rise with the stored win rate.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.core.AppData;
import app.core.Callbacks;

public class MathQuizGame extends BaseScene{
    public MathQuizGame(IGroup scene) {
        super(scene);
        
        // Kept on the root so the static callbacks can reach getWinRate and recordResult.
        scene.iParam.XPut("base_game", this);
        
        scene = scene.FindIGroup("board");

        scene.iParam.SetRun1("newRound", (Callbacks.Callback<IGroup>) MathQuizGame::onRoundStart);
        scene.iParam.SetRun1("start", (Callbacks.Callback<IGroup>) MathQuizGame::onGameStart);

        // All 100 statements are made up front, so play only reads them by index.
        for (int i = 0; i < 100; i++) {
            generateQuestion(i, scene);
        }
        
        setupAnswerButtons((IGroup) scene.FindIActor("group1"));
        setupAnswerButtons((IGroup) scene.FindIActor("group2"));
    }

    private static void setupAnswerButtons(final IGroup group) {
        group.iParam.SetRun1("check", (Callbacks.Callback<IGroup>) MathQuizGame::checkAnswer);
        bindAnswerClick((IGroup)group.FindIActor("wrong"));
        bindAnswerClick((IGroup)group.FindIActor("right"));
    }

    private static void bindAnswerClick(final IGroup button) {
        button.GetActor().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                button.Run("check");

            }
        });
    }

    private static void generateQuestion(final int index, IGroup scene) {
        int a, b;
        boolean isCorrect;
        // These 2..9 operands are used only for multiplication; the other cases draw fresh ones.
        a = MathUtils.random(2, 9);
        b = MathUtils.random(2, 9);
        isCorrect = MathUtils.random(0, 1) == 0;
        int type = MathUtils.random(0, 2);
        switch (type) {
            case 0: {
                int result = a * b;
                // A false statement raises the shown answer by a positive amount, so it never
                // equals the true product; 3x4 would show more than 12.
                if (!isCorrect) {
                    result += MathUtils.random(1, 5);
                }
                scene.iParam.XPut("text" + index, a + "x" + b + "=" + result);
                scene.iParam.XPut("result" + index, isCorrect);
                break;
            }
            case 1: {
                a = MathUtils.random(1, 99);
                b = MathUtils.random(1, 99);
                int result = a + b;
                if (!isCorrect) {
                    result += MathUtils.random(1, 5);
                }
                scene.iParam.XPut("text" + index, a + "+" + b + "=" + result);
                scene.iParam.XPut("result" + index, isCorrect);
                break;
            }
            case 2: {
                a = MathUtils.random(1, 99);
                b = MathUtils.random(1, 99);
                int result = a + b;
                if (!isCorrect) {
                    result += MathUtils.random(1, 5);
                }
                // Subtraction is shown as a sum minus one operand. With a=30, b=12 and an
                // inflation of 3, it shows 45-12=30, which is false.
                scene.iParam.XPut("text" + index, result + "-" + b + "=" + a);
                scene.iParam.XPut("result" + index, isCorrect);
                break;
            }
        }
    }

    private static void onRoundStart(final IGroup scene) {
        scene.GetActor().setTouchable(Touchable.enabled);
        IGroup root = (IGroup) scene.GetIRoot();
        scene.Run("newRound");
        root.FindIActor("countdown").Run("count");
    }

    private static void onGameStart(IGroup scene) {
        scene.Run("start");
        if (!((String) AppData.instance.Get("game_mode")).equals("bot")) {
            return;
        }
        scene.FindActor("group2").setTouchable(Touchable.disabled);
        scene = (IGroup) scene.FindIActor("group2");
        // The callback is set on group2 and receives that group, so botAnswer reads the current
        // result from group2's parameters.
        scene.iParam.SetRun1("bot", (Callbacks.Callback<IGroup>) MathQuizGame::scheduleBotAnswer);
    }

    private static void scheduleBotAnswer(IGroup scene) {
        // finishGame sets end_game on the root, so no bot answer is scheduled after the match
        // ends.
        if ((boolean) scene.GetIRoot().iParam.Get("end_game", false)) {
            return;
        }
        float winRate = ((BaseScene)scene.GetIRoot().iParam.Get("base_game")).getWinRate();
        System.out.println(winRate);
        scene.Run(() -> botAnswer(scene, winRate), randomBotDelay(winRate));
    }

    private static void botAnswer(IGroup scene, float winRate) {
        if ((boolean) scene.GetIRoot().iParam.Get("end_game", false)) {
            return;
        }
        boolean result = (boolean)scene.iParam.Get("result");
        IActor winButton = scene.FindIActor(result ? "right" : "wrong");
        // The bot first finds the correct button, then switches to the other one when its roll
        // fails.
        boolean win = rollBotCorrect(winRate);
        if (!win) {
            winButton = scene.FindIActor(winButton.name.equals("wrong") ? "right" : "wrong");
        }
        winButton.Run("check");
    }

    private static float randomBotDelay(float playerWinRate) {
        if (playerWinRate < 0.5f) {
            return MathUtils.random(1.5f, 2.5f);
        } else if (playerWinRate < 0.6f) {
            return MathUtils.random(1f, 1.5f);
        } else if (playerWinRate < 0.7f) {
            return MathUtils.random(0.7f, 1f);
        } else if (playerWinRate < 0.8f) {
            return MathUtils.random(0.5f, 0.8f);
        } else {
            return MathUtils.random(0.2f, 0.5f);
        }
    }

    /**
     * Below 0.5 the roll is an even split, and the middle bands fail only when MathUtils.random returns
     * 0. From 0.7 upward the bot is always correct.
     */
    private static boolean rollBotCorrect(float playerWinRate) {
        if (playerWinRate < 0.5f) {
            return MathUtils.random(0, 1) == 0;
        } else if (playerWinRate < 0.6f) {
            return MathUtils.random(0, 2) > 0;
        } else if (playerWinRate < 0.7f) {
            return MathUtils.random(0, 5) > 0;
        }
        return true;
    }

    private static void scheduleNextQuestion(IGroup group) {
        group.RunAction("next");
    }

    private static void checkAnswer(final IGroup group) {
        // number identifies whose group was checked. Reaching 30 on that player's root score makes
        // them the winner; otherwise the next question follows 0.4 seconds later.
        int number = (int)group.iParam.Get("number");
        if ((int) group.GetIRoot().iParam.Get("score" + number) >= 30) {
            finishGame(number, (IGroup) group.GetIRoot());
            return;
        }
        group.Run(() -> scheduleNextQuestion(group), 0.4f);
    }

    private static void finishGame(int winID, IGroup scene) {
        scene.FindActor("board").clearActions();
        // end_game is set before the end screen shows, so scheduleBotAnswer schedules no answer and
        // a pending botAnswer counts none. The result is then recorded for the bot-mode statistics.
        scene.iParam.XPut("end_game", true);
        scene.FindActor("board").setTouchable(Touchable.disabled);
        scene.iParam.XPut("winID", winID);
        scene.FindIActor("end").Run("show_end");
        ((BaseScene) scene.iParam.Get("base_game")).recordResult(winID);
    }
}
