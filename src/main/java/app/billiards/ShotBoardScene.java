/*
 * Runs a two-player board in which each player drags an aim dot, and the ball is sent again when
 * it touches that player's hand. The dot's angle and distance from the hand pick where in the
 * opponent's box the ball drops. A player may send the ball only after it has dropped and never
 * twice in a row. The ball's "end" script scores a point for the last player to send it, and 7
 * points end the game. In bot mode the second input is switched off, and a per-frame component
 * moves its dot toward the ball at a rate picked from the win rate.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IComponent.IComponent;
import JalneTor.IObject.IComponent.IShape.ICircle;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.core.AppData;
import app.core.AudioManager;

public class ShotBoardScene extends BaseScene {
    public ShotBoardScene(IGroup iGroup) {
        super(iGroup);
        var board = iGroup.FindIGroup("board");
        // Board scripts call back into this class by name; the ball's "end" and "onDrop" hooks are
        // bound the same way below.
        board.iParam.SetRun1("newRound", this::resetRound);
        board.iParam.SetRun1("start", this::startTurn);
        setupInput(board.FindIActor("input1"));
        setupInput(board.FindIActor("input2"));
        board.FindIActor("ball").iParam.SetRun1("end", this::onGoal);
        board.FindIActor("ball").iParam.SetRun1("onDrop", this::markDropped);
        if (isBotMode()) {
            board.FindActor("input2").setTouchable(Touchable.disabled);
            IActor dot2 = board.FindIActor("dot2");
            IActor ball = board.FindIActor("ball");
            // bot player: its aim dot follows the ball
            board.FindIActor("input2").iComponents.Add(new IComponent() {
                @Override
                public void Update(float delta) {
                    // Idle until the ball is in play, and frozen while the bot is the last player
                    // to have sent the ball.
                    if (!ball.iParam.Get("start",false)) return;
                    if (ball.iParam.<Integer>Get("colID") == 2) return;
                    // Each frame the dot covers this fraction of its remaining distance to the
                    // ball; for example, 0.5 halves the gap every frame.
                    Vector2 targetPos = dot2.GetPosition(Align.center).lerp(ball.GetPosition(Align.center),shotScale(getWinRate()));
                    // After a drop the dot follows on both axes; otherwise only its x tracks the
                    // ball.
                    if (ball.iParam.<Boolean>Get("isDrop")) dot2.SetPosition(targetPos,Align.center);
                    else
                        dot2.GetActor().setX(targetPos.x,Align.center);
                }
            });
        }
    }
    /**
     * The point goes to the player stored in "colID", the last one to send the ball. Reaching 7
     * ends the game; otherwise the board restarts after 1 second, with touch off in the meantime.
     */
    private void onGoal(IActor iActor) {
        iActor.iParam.XPut("start",false);
        AudioManager.instance.playSound("sgoal");
        int col = iActor.iParam.Get("colID");
        iActor.GetActor().getStage().cancelTouchFocus();
        IGroup iRoot = (IGroup) iActor.GetIRoot();
        iRoot.iParam.XAdd_RunEvent("score" + col,1);
        if (iRoot.iParam.<Integer>Get("score" + col) >= 7)
            endGame(col,iRoot);
        else iRoot.Run(() -> {
            restartBoard(iRoot);
        },1f);
        iRoot.FindActor("board").setTouchable(Touchable.disabled);
        recordResult(col);
    }
    /**
     * Ignores the touch unless the ball has dropped and the last sender was another player; colID
     * -1 after a reset lets either player go first.
     */
    private void aimBall(int colID, IGroup iBoard) {
        IActor iBall = iBoard.FindIActor("ball");
        if (!iBall.iParam.Get("isDrop",false)) return;
        if (iBall.iParam.Get("colID",-1) == colID) return;
        iBall.iParam.XPut("isDrop",false);
        iBall.iParam.XPut("colID",colID);
        IActor iHand = iBoard.FindIActor("hand" + colID);
        var dot = iBoard.FindIActor("dot" + colID);
        Vector2 dotPos = dot.GetPosition(Align.center);
        dotPos = dotPos.sub(iHand.GetPosition(Align.center));
        // A dot almost on the hand is treated as pointing straight up, which gives 90 degrees and
        // the middle of the box.
        if (dotPos.len() < 0.1f) dotPos = new Vector2(0f,1f);
        float degree = dotPos.angleDeg();
        // Angles over 180 fold down by 180, so 270 becomes 90. After the division, degree runs
        // 0..1 across the box width and is mirrored for player 1, so 45 degrees gives 0.25 for
        // player 2 and 0.75 for player 1.
        if (degree > 180) degree -= 180f;
        Actor otherBox = iBoard.FindActor("box" + (colID == 1 ? 2 : 1));
        degree /= 180;
        if (colID == 1) degree = 1f - degree;
        // len() is capped at 100, so power is 0..1; e.g. 50 gives 0.5 and lands halfway into the
        // other box's height.
        float power = Math.min(dotPos.len(),100) / 100;
        float dropPos = power * otherBox.getHeight();
        // Player 1 measures the drop up from the other box's bottom, player 2 down from its top.
        float y = colID == 1 ? otherBox.getY() + dropPos :
                otherBox.getY(Align.top) - dropPos;
        // Stronger aims shorten time0: power 1 gives 0.2, power 0.5 gives 0.3 and power 0 gives
        // 0.4.
        iBall.iParam.XPut("time0",0.2f + 0.2f * (1f - power));
        dropBallAt(new Vector2(degree * otherBox.getWidth() + otherBox.getX() , y),iBoard);
        if (isBotMode() && colID == 2) {
            iBoard.FindIActor("dot2").Run("back");
        }
    }
    private void endGame(int colID,IGroup iRoot) {
        iRoot.FindActor("board").clearActions();
        iRoot.iParam.XPut("end_game",true);
        iRoot.FindActor("board").setTouchable(Touchable.disabled);
        iRoot.iParam.XPut("winID",colID);
        iRoot.FindIActor("end").Run("show_end");
    }
    /**
     * Wires one input area: a per-frame check sends the ball when this player's hand circle
     * overlaps the ball circle, and touches move this player's aim dot.
     */
    private void setupInput(IActor iActor) {
        int num = iActor.iParam.Get("number");
        IActor dot = iActor.IParentFind("dot" + num);
        IActor iHand = iActor.IParentFind("hand" + num);
        var actor = iActor.GetActor();
        ICircle handShape = iHand.iComponents.Get("shape");
        ICircle ballShape = iActor.IParentFind("ball").iComponents.Get("shape");
        iHand.iComponents.Add(new IComponent("update") {
            @Override
            public void Update(float delta) {
                if (handShape.GetStageShape().overlaps(ballShape.GetStageShape()))
                    aimBall(num, iActor.GetIParent());
            }
        });
        actor.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Both handlers keep the dot inside the input area, with a 100-unit margin at top
                // and bottom, before converting to the parent's coordinates.
                x = clamp(x,0,actor.getWidth());
                y = clamp(y,100,actor.getHeight() - 100);
                Vector2 pos = actor.localToParentCoordinates(new Vector2(x, y));
                dot.SetPosition(pos,Align.center);
                return true;
            }
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                x = clamp(x,0,actor.getWidth());
                y = clamp(y,100,actor.getHeight() - 100);
                Vector2 pos = actor.localToParentCoordinates(new Vector2(x, y));
                dot.SetPosition(pos,Align.center);
            }
        });
    }
    private boolean isBotMode() {
        return AppData.instance.<String>Get("game_mode").equals("bot");
    }
    /**
     * min is tested first, so when max is below min, values under min return min and all others
     * return max.
     */
    private float clamp(float value,float min,float max) {
        if (value < min) return min;
        return Math.min(value,max);
    }
    private void resetRound(IGroup iBoard) {
        iBoard.Run("newRound");
        iBoard.GetActor().setTouchable(Touchable.enabled);
        ((IGroup) iBoard.GetIRoot()).FindIActor("countdown").Run("count");
        // colID -1 matches neither player, so aimBall accepts either hand first.
        iBoard.FindIActor("ball").iParam.XPut("colID",-1);
    }
    private void markDropped(IActor iActor) {
        // Re-arms aimBall, which will not send the ball again until this flag is set.
        iActor.iParam.XPut("isDrop",true);
    }
    private void dropBallAt(Vector2 pos,IGroup iBoard) {
        IActor neo0 = iBoard.FindIActor("neo0");
        IActor neo1 = iBoard.FindIActor("neo1");
        IActor iBall = iBoard.FindIActor("ball");
        neo0.SetPosition(pos,Align.center);
        // neo1 lies on the line from the ball through the target, three times that distance beyond
        // it; a ball at (0,0) and a target at (10,0) put neo1 at (40,0).
        Vector2 reverse = neo0.GetPosition(Align.center).sub(iBall.GetPosition(Align.center));
        reverse.setLength(reverse.len() * 3);
        reverse = neo0.GetPosition(Align.center).add(reverse);
        neo1.SetPosition(reverse,Align.center);
        iBall.RunAction("drop");
    }
    private void startTurn(IGroup iBoard) {
        // A turnID of 0 means player 1, so an id of 2 is the bot's turn.
        int id = iBoard.GetIRoot().iParam.Get("turnID",0);
        id++;
        if (isBotMode() && id == 2)
            iBoard.FindIActor("dot2").Run("attack");
    }
    private void restartBoard(IGroup iRoot) {
        resetRound(iRoot.FindIGroup("board"));
    }
    /**
     * Maps a win rate to the per-frame follow fraction of the bot's dot, so a higher rate makes
     * the dot track the ball more tightly.
     */
    public float shotScale(float percent) {
        // Below 0.5 the scale is fixed at 0.1, at 0.8 or more at 0.5, and between them MathUtils.random is
        // given a bound pair for each band.
        if (percent < 0.5f) return 0.1f;
        if (percent < 0.6f) return MathUtils.random(0.1f,0.15f);
        if (percent < 0.7f) return MathUtils.random(0.15f,0.2f);
        if (percent < 0.8f) return MathUtils.random(0.15f,0.4f);
        return 0.5f;
    }
}
