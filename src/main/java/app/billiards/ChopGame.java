/*
 * Runs a two-player chopping race. Each player has left and right buttons under "group1" or
 * "group2". A press turns the jack to that side, checks level 1 for a wood piece facing the same
 * way, moves every piece down, then checks again. A point is scored only if both checks pass;
 * otherwise the jack is stunned. The instance is stored as "base_game" so the static handlers can
 * read the win rate and record the result. In bot mode, player 2's buttons are disabled and a
 * self-rescheduling timer plays for player 2, with its delay and dodge chance set by the win rate.
 * The timer stops once "end_game" is set.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import app.core.AppData;

public class ChopGame extends BaseScene {

    public ChopGame(IGroup scene) {
        super(scene);

        // scheduleBotMove and finishGame fetch this instance back to call getWinRate and
        // recordResult.
        scene.iParam.XPut("base_game", this);

        IGroup board = scene.FindIGroup("board");
        board.iParam.SetRun1("newRound", ChopGame::onNewRound);
        board.iParam.SetRun1("start", ChopGame::onStart);
        bindSideButtons(1, board);
        bindSideButtons(2, board);
    }

    private static void bindSideButtons(int playerID, IGroup board) {
        bindSideButton(playerID, "left", board);
        bindSideButton(playerID, "right", board);
    }

    private static void bindSideButton(int playerID, String side, IGroup board) {
        board.FindIGroup("group" + playerID).FindActor(side).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                performChop(playerID, side, board);
            }
        });
    }

    /**
     * Only re-enables input and starts the countdown; the wood pieces are not touched here.
     */
    private static void onNewRound(IGroup board) {
        IGroup scene = (IGroup)board.GetIRoot();
        board.GetActor().setTouchable(Touchable.enabled);
        scene.FindIActor("countdown").Run("count");
    }

    private static void onStart(IGroup board) {
        boolean bot = ((String)AppData.instance.Get("game_mode")).equals("bot");
        if(!bot) return;
        // Stops the human from pressing player 2's buttons, while player 1's buttons stay live.
        board.FindActor("group2").setTouchable(Touchable.disabled);
        scheduleBotMove(board, 0);
    }

    private static void performChop(int playerID, String side, IGroup board) {
        IGroup group = board.FindIGroup("group" + playerID).FindIGroup("group");
        IActor jack = group.FindIGroup("jack");

        // The jack turns first, so both hasObstacle checks compare against the newly chosen
        // facing.
        jack.Run(side);

        // A piece already at level 1 on the chosen side blocks the chop before anything moves.
        if(hasObstacle(group, 1)) {
            jack.RunAction("stun");
            return;
        }

        Array<IActor> list = (Array<IActor>)group.iParam.Get("list");
        // Looping over a copy keeps the loop stable even if a piece's "down" handler changes the
        // shared list.
        Array<IActor> listCopy = new Array<>(list);
        for(IActor wood : listCopy) {
            wood.Run("down");
        }

        // After the pieces move down, a piece now at level 1 on the jack's side also blocks the
        // point.
        if(hasObstacle(group, 1)) {
            jack.RunAction("stun");
            return;
        }

        board.GetIRoot().iParam.XAdd_RunEvent("score" + playerID, 1);
        jack.Run("chop");

        int score = (int)board.GetIRoot().iParam.Get("score" + playerID);
        // Scores are checked after every successful chop; finishGame ignores calls after the
        // first.
        if(score >= 100) {
            finishGame(playerID, (IGroup) board.GetIRoot());
        }
    }

    /**
     * Reports an obstacle when a piece at the given level has a scaleX with the same sign as the
     * jack's. Example: jack -1 and wood -1 give 1, so true; wood 1 gives -1, so false. A zero
     * scale never counts.
     */
    private static boolean hasObstacle(IGroup group, int level) {
        Array<IActor> list = (Array<IActor>)group.iParam.Get("list");
        IActor jack = group.FindIGroup("jack");
        float jackScale = jack.GetActor().getScaleX();
        for(IActor wood : list) {
            int woodLevel = (int)wood.iParam.Get("level");
            if(woodLevel != level) continue;
            float woodScale = wood.GetActor().getScaleX();
            // same facing side as the jack
            if(woodScale * jackScale > 0) return true;
        }
        return false;
    }

    private static void scheduleBotMove(IGroup board, float usedTime) {
        float skill = ((BaseScene)board.GetIRoot().iParam.Get("base_game")).getWinRate();
        System.out.println(skill);
        float time = botDelay(skill);
        // usedTime is 0.2 after the bot chopped and 0 otherwise, so a chop adds a small pause
        // before the next move.
        board.Run(() -> botTurn(board, skill), time + usedTime);
    }

    private static void botTurn(IGroup board, float skill) {
        IGroup group2 = board.FindIGroup("group2").FindIGroup("group");
        IGroup jack2 = group2.FindIGroup("jack");
        // If either "state2" or "state3" is showing, the bot skips its chop this turn but still
        // reschedules.
        boolean state3Visible = jack2.FindActor("state3").isVisible();
        boolean state2Visible = jack2.FindActor("state2").isVisible();
        float usedTime = 0;
        if(!state2Visible && !state3Visible) {
            float flip = group2.FindActor("jack").getScaleX();
            boolean dodge = shouldDodge(skill);
            // Checks level 2, one above the level that performChop tests after moving pieces down.
            boolean willHit = hasObstacle(group2, 2);
            // Flipping the current facing picks the opposite side. Example: scaleX 1 means
            // "right"; if a dodge and a hit are both true it becomes -1, meaning "left".
            if(dodge && willHit) flip *= -1;
            String side = flip < 0 ? "left" : "right";
            performChop(2, side, board);
            usedTime = 0.2f;
        }
        // Once "end_game" is set, no further move is scheduled and the chain ends.
        if((boolean)board.GetIRoot().iParam.Get("end_game", false)) return;
        scheduleBotMove(board, usedTime);
    }

    private static float botDelay(float skill) {
        // Higher skill gives shorter waits. Example: skill 0.55 waits 0.2 to 0.5 seconds, and 0.8
        // or more waits none.
        if(skill < 0.5f) return MathUtils.random(0.5f, 1f);
        if(skill < 0.6f) return MathUtils.random(0.2f, 0.5f);
        if(skill < 0.7f) return MathUtils.random(0.1f, 0.2f);
        if(skill < 0.8f) return MathUtils.random(0.0f, 0.1f);
        return 0f;
    }

    private static boolean shouldDodge(float skill) {
        // MathUtils.random(int, int) includes both ends, so the odds are 3/5, 4/5, 6/7, and
        // certain at 0.7 and above.
        if(skill < 0.5f) return MathUtils.random(0, 4) > 1;
        if(skill < 0.6f) return MathUtils.random(0, 4) > 0;
        if(skill < 0.7f) return MathUtils.random(0, 6) > 0;
        return true;
    }

    private static void finishGame(int winnerID, IGroup scene) {
        // Repeated calls after the first do nothing, so the result is recorded only once.
        if((boolean)scene.iParam.Get("end_game", false)) return;
        scene.iParam.XPut("end_game", true);
        // Clears any actions queued on the board actor and locks input before the result is
        // stored.
        scene.FindActor("board").clearActions();
        scene.FindActor("board").setTouchable(Touchable.disabled);
        scene.iParam.XPut("winID", winnerID);
        scene.FindIActor("end").Run("show_end");
        ((BaseScene)scene.iParam.Get("base_game")).recordResult(winnerID);
    }

}
