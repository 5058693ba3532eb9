/*
 * Sets up a two-player round in which a physics ball falls between two goals and each player
 * raises pins from their own touch area. Scores live on the root group's parameters as "score1"
 * and "score2". A goal contact disables the board and adds a point. At 5 points it stores "winID"
 * and shows the end screen; otherwise it restarts the board after one second. Each new round flips
 * "turnID" between 0 and 1, which picks the ball's reset. In bot mode the second input cannot be
 * touched, and two check actors are run with "bot".
 */
package app.billiards;

import Extend.Box2D.IBody;
import Extend.Box2D.IBodyListener;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IComponent.IComponent;

import app.core.AppData;
import app.core.AudioManager;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class BallDropGame extends BaseScene {

    public BallDropGame(IGroup scene) {
        super(scene);

        IGroup board = scene.FindIGroup("board");
        // Both handlers are stored by name on the board's parameters, and each receives the board
        // group when run.
        board.iParam.SetRun1("newRound", BallDropGame::startNewRound);
        board.iParam.SetRun1("start", BallDropGame::startRound);

        setupInput(1, board);
        setupInput(2, board);
        steerBall(board.FindIActor("ball"));
        setupGoal(board.FindIActor("goal1"));
        setupGoal(board.FindIActor("goal2"));

        // "game_mode" must hold a String, and only the exact value "bot" turns on bot mode.
        boolean botMode = ((String)AppData.instance.Get("game_mode")).equals("bot");
        if(botMode) {
            board.FindActor("input2").setTouchable(Touchable.disabled);
            board.FindIActor("checkLeft").Run("bot");
            board.FindIActor("checkRight").Run("bot");
        }
    }

    private static void steerBall(IActor ball) {
        IBody ballBody = ball.iComponents.Get("body");
        // Computed once at setup in the parent's coordinates, so later changes to the parent's
        // height are not seen by the update below.
        float midY = ball.GetActor().getParent().getHeight() / 2;
        ball.iComponents.Add(new IComponent("update") {
            @Override
            public void Update(float dt) {
                // pull the ball back towards the middle of the board
                float y = ball.GetActor().getY();
                // getY is the ball's bottom edge in the parent. Example: with a parent height of
                // 800, midY is 400, so y=500 gives a scale of -1 and y=300 gives 1.
                ballBody.body.setGravityScale(y > midY ? -1 : 1);
            }
        });
    }

    private static void setupGoal(IActor goal) {
        IBody goalBody = goal.iComponents.Get("body");
        // Contact with goal N credits player N, so each goal actor must carry an int "number"
        // parameter.
        int goalNumber = (int)goal.iParam.Get("number");
        IGroup root = (IGroup)goal.GetIRoot();
        goalBody.AddEvent(new IBodyListener() {
            @Override
            public void OnBeginContact(IBody obj, Fixture fix, Contact contact) {
                AudioManager.instance.playSound("sgoal");
                // Board touch stays off until startNewRound turns it back on, so pins cannot move
                // between a goal and the next round.
                root.FindActor("board").setTouchable(Touchable.disabled);
                root.iParam.XAdd_RunEvent("score" + goalNumber, 1);
                // The score is read back only after the increment above, so a score that reaches 5
                // ends the game on this same contact.
                int score = (int)root.iParam.Get("score" + goalNumber);
                if(score >= 5) {
                    root.iParam.XPut("winID", goalNumber);
                    root.FindIActor("end").Run("show_end");
                }
                else {
                    // One second later the chain restartBoard, restartRound, startNewRound begins
                    // the next round.
                    root.Run(() -> restartBoard(root), 1f);
                }
            }
        });
    }

    static void restartBoard(IGroup root) {
        restartRound(root.FindIGroup("board"));
    }

    private static void setupInput(int playerID, IGroup board) {
        IActor input = board.FindIActor("input" + playerID);
        IGroup pin = board.FindIGroup("pin" + playerID);
        float pinWidth = pin.GetActor().getWidth();
        input.GetActor().addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The touch point is converted into the pin's local space and split at half its
                // width. Example: a pin 200 wide and a local x of 80 picks "left".
                Vector2 point = input.GetLocalToActor(pin.GetActor(), new Vector2(x, y));
                String side = point.x < pinWidth / 2 ? "left" : "right";
                pin.FindIActor(side).Run("up");
                // The lowering action is keyed by pointer, so with several fingers each release
                // lowers the side that the same finger raised.
                pin.iParam.SetRun("pin" + pointer, () -> lowerPin(pin, side));
                return true;
            }

            private static void lowerPin(IGroup pin, String side) {
                pin.FindIActor(side).Run("down");
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pin.iParam.Run("pin" + pointer);
                // The stored action is cleared after it runs, so a stray touchUp for that pointer
                // has no saved lowering left.
                pin.iParam.XPut("pin" + pointer, null);
            }
        });
    }

    private static void startNewRound(IGroup board) {
        IGroup scene = (IGroup)board.GetIRoot();
        // turnID defaults to 0, so the first round sets it to 1 and runs "reset2"; after that it
        // alternates between 0 and 1.
        int turnID = ((int) scene.iParam.Get("turnID", 0) + 1) % 2;
        scene.iParam.XPut("turnID", turnID);

        scene.FindIActor("countdown").Run("count");

        // Re-enables the board that was disabled on goal contact.
        board.GetActor().setTouchable(Touchable.enabled);
        board.FindIActor("ball").Run("reset" + (turnID + 1));
        board.FindIActor("coin").Run("reset");
    }

    private static void startRound(IGroup board) {
        board.FindIActor("coin").Do("start"); //start mecanic
        board.FindIActor("ball").Run("drop"); //drop for start
        boolean botMode = ((String)AppData.instance.Get("game_mode")).equals("bot");
    }

    static void restartRound(IGroup board) {
        startNewRound(board);
    }

}
