/*
 * Runs a two-hand reaction duel. Each tap goes through resolveTap, which locks that input and
 * marks the hand as tapped; the hand numbered turnID+1 attacks and the other dodges. When the
 * board's check runs, checkTurn scores the attacker if the defender moved first or if the hand
 * circles overlap. It then sets checked, locks input and schedules showResult, which ends the
 * match at 5 points or starts the next turn and clears checked. In bot mode hand 2 is driven by
 * bot_fight and by a random reaction to player 1's attack.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IComponent.IShape.ICircle;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Circle;

import app.core.AppData;
import app.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class HandDuel extends BaseScene {


    public HandDuel(IGroup group) {
        super(group);
        IGroup board = group.FindIGroup("board");
        IActor input1 = board.FindIActor("input1");
        bindHandInput(input1);
        IActor input2 = board.FindIActor("input2");
        bindHandInput(input2);


        IGroup g1   = board.FindIGroup("hand1");
        IGroup g2   = board.FindIGroup("hand2");

        IActor  hand1 = g1.FindIActor("hand");
        ICircle c1   = hand1.iComponents.Get("shape");
        IActor  hand2 = g2.FindIActor("hand");
        ICircle c2   = hand2.iComponents.Get("shape");
        // c1 and c2 are captured once and compared in stage coordinates, so hands in different
        // groups share one space.
        board.iParam.SetRun("check",()-> checkTurn(board, group,c1,c2));

        String mode = AppData.instance.<String>Get("game_mode");
        // In bot mode the second player's input is turned off, so hand 2 taps only through
        // bot_fight or the reaction in resolveTap.
        if (mode.equals("bot")) {
            Actor input2View = board.FindActor("input2");
            input2View.setTouchable(Touchable.disabled);
        }
        board.iParam.SetRun("bot_fight",()-> scheduleBotTap(board));

    }

    private static void scheduleResult(IGroup root, float wait) {
        IActor  board = root.FindIActor("board");
        // Sets checked so that a repeated check is ignored until showResult clears it. It also
        // clears actions still queued on the board actor before the result appears after wait.
        board.iParam.XPut("checked",true);

        Actor view = root.FindActor("board");
        view.setTouchable(Touchable.disabled);
        view.clearActions();

        root.Run(() ->{
            showResult(root);
        }, wait);
    }

    private static void resolveTap(IActor hand) {

        int    handId = hand.iParam.Get("number");
        IActor input  = hand.IParentFind("input" + handId);
        // Each hand reacts once per turn: its input is disabled and tap is set, and checkTurn
        // reads that flag.
        input.GetActor().setTouchable(Touchable.disabled);
        hand.iParam.XPut("tap",true);

        int turnId = input.GetIRoot().iParam.Get("turnID",0)+1;
        if (turnId == handId) {
            hand.DoAction("attack");
            String mode = AppData.instance.<String>Get("game_mode");
            if (handId == 1 && mode.equals("bot")) {
                // random(0, 2) is inclusive, so one time in three the bot ignores player 1's
                // attack. Otherwise hand 2 taps 0 to 0.2 later and, as the defender, dodges.
                int r = MathUtils.random(0, 2);
                if (r == 0) return;
                IGroup duel =  hand.GetIParent();
                Runnable check2 = ()->{
                    resolveBotTap(duel);
                };
                float t = MathUtils.random( 0,0.2f);
                duel.Run(check2,t);
            }
        } else {
            hand.DoAction("dodge");
        }
    }

    private static void bindHandInput(IActor input) {
        int id = input.iParam.Get("number");
        IActor hand = input.IParentFind("hand" + id);
        input.GetActor().addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                onHandTouched(hand);
                return true;
            }
        });
    }
    static void onHandTouched(IActor hand) {
        resolveTap(hand);
    }
    private static void checkTurn(IGroup board, IGroup root, ICircle c1, ICircle c2) {

        Boolean checked = board.iParam.Get("checked", false);
        if (checked) {
            return;
        }

        int turn  = root.iParam.Get("turnID", 0) + 1;
        // Turn 1 gives defender 2; turn 2 gives defender 1.
        int defender  = turn % 2 + 1;

        IGroup attackerHand = board.FindIActor("hand" + (turn));
        IGroup defenderHand = board.FindIActor("hand" + defender);
        float  time;
        // 防守方已出手而进攻方还没出手 进攻方得分
        Boolean defenderTapped = defenderHand.iParam.Get("tap", false);
        Boolean attackerTapped = attackerHand.iParam.Get("tap", false);
        if (defenderTapped && !attackerTapped) {
            root.iParam.XAdd_RunEvent("score" + turn, 1);
            time = 0.2f;
        }
        else {
            // In the other cases (the attacker tapped, or nobody did) the attacker scores only
            // when the circles overlap. This path waits 0.6 instead of 0.2.
            Circle shape1 = c1.GetStageShape();
            Circle shape2 = c2.GetStageShape();
            if (Intersector.overlaps(shape1, shape2)) {
                defenderHand.FindIActor("eff").Run("eff");
                root.iParam.XAdd_RunEvent("score" + turn, 1);
                AudioManager.instance.playSound("bom_hit");
            } else {
                AudioManager.instance.playSound("bom_miss");
            }
            time = 0.6f;
        }

        scheduleResult(root, time);

    }

    private static void showResult(IGroup root) {

        root.FindIGroup("board").DoAction("makeNew");
        int     score1 = root.iParam.Get("score1");
        int     score2 = root.iParam.Get("score2");
        // makeNew runs first. At 5 points the match ends, for example 5–3 gives winID 1; otherwise
        // the next turn starts.
        if (score1 >= 5 || score2 >= 5) {
            int    id    = score1 > score2 ? 1 : 2;
            root.iParam.XPut("winID", id);
            root.FindIActor("end").Run("show_end");
        } else {
            root.FindIActor("board").Run("nextTurn");
        }
        IActor board = root.FindIActor("board");
        // Cleared last, which reopens check for the next turn.
        board.iParam.XPut("checked",false);

    }

    private static void scheduleBotTap(IGroup duel) {
        Actor view = duel.GetActor();
        // Re-enables the board that scheduleResult disabled, then taps hand 2 after a random 0.3
        // to 3.
        view.setTouchable(Touchable.enabled);
        duel.Run(()->{
            resolveHand2Tap(duel);
        }, MathUtils.random(0.3f,3));
    }

    private static void resolveHand2Tap(IGroup duel) {
        resolveTap(duel.FindIActor("hand2"));
    }

    private static void resolveBotTap(IGroup duel) {
        resolveTap(duel.FindIActor("hand2"));
    }


}
