/*
 * Two players are dragged by touch through MouseDrag to push a physics ball toward the goals.
 * Touching a goal resets the ball body and gives the point to the other player. A board flag
 * "endGame" blocks more scoring until resetRound clears it. Scores live on the root's "score1" and
 * "score2"; reaching 5 sets "winID" and shows the end screen, otherwise the round restarts after
 * one second. In bot mode, each round start creates a BotAimer that steers player 2's mouse joint
 * toward the ball every frame, at a strength chosen from the win rate.
 */
package app.billiards;

import Extend.Box2D.IBody;
import Extend.Box2D.IBodyListener;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IComponent.IComponent;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.core.AppData;
import app.core.AudioManager;

import game.board.MouseDrag;

import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.utils.Align;

public class PlayerGoalGame extends BaseScene {

    public PlayerGoalGame(IGroup scene) {
        super(scene);

        scene.iParam.XPut("base_game", this);

        IGroup board = scene.FindIGroup("board");
        new MouseDrag(board.FindIActor("player1"));
        new MouseDrag(board.FindIActor("player2"));

        board.iParam.SetRun1("newRound", PlayerGoalGame::resetRound);
        board.iParam.SetRun1("start", PlayerGoalGame::startRound);

        setupGoal(board.FindIActor("goal1"));
        setupGoal(board.FindIActor("goal2"));
    }

    private static void setupGoal(IActor goal) {
        int number = (int)goal.iParam.Get("number");
        IBody body = goal.iComponents.Get("body");
        // The ball body is looked up once when the goal is set up, and the listener reuses it.
        IBody ballB = goal.FindOut("ball").iComponents.Get("body");
        body.AddEvent(new IBodyListener() {
            @Override
            public void OnBeginContact(IBody _b, Fixture fixture, Contact contact) {
                ballB.Reset();
                // The goal's parent is the board, so scoreGoal uses the board's parameters for
                // "endGame" and its root for the scores.
                scoreGoal(number, goal.GetIParent());
            }
        });
    }

    private static void restartRound(IGroup board) {
        resetRound(board);
    }

    public static void resetRound(IGroup board) {
        IGroup scene = (IGroup)board.GetIRoot();
        int turnID = (int) scene.iParam.Get("turnID", 0);
        IActor ball = board.FindIActor("ball");
        // turnID defaults to 0, which gives "dis" 100; any other value gives -100.
        ball.iParam.XPut("dis", turnID == 0 ? 100 : -100);
        // Clearing the flag lets the next goal contact score again.
        board.iParam.XPut("endGame", false);
        board.GetActor().setTouchable(Touchable.enabled);
        board.RunAction("reset");
        board.GetIParent().FindIActor("countdown").Run("count");
    }

    public static void startRound(IGroup board) {
        boolean bot = ((String)AppData.instance.Get("game_mode")).equals("bot");
        if(!bot) return;
        board.FindIActor("player2").Run("bot");
        // A new aimer is made each round because the previous one removes itself when "endGame" is
        // set.
        new PlayerGoalGame.BotAimer(board.FindIActor("player2"));
    }

    private static void scoreGoal(int number, IGroup scene) {
        // Stops a second contact from scoring before the round restarts.
        if((boolean)scene.iParam.Get("endGame", false)) return;
        AudioManager.instance.playSound("sgoal");

        // the goal's owner concedes, so the other player scores
        int otherNumber = number == 1 ? 2 : 1;
        // Ends any active touch drags on the stage so that players stop following fingers after a
        // goal.
        scene.GetActor().getStage().cancelTouchFocus();
        scene.iParam.XPut("endGame", true);
        scene.GetActor().setTouchable(Touchable.disabled);
        IGroup root = (IGroup)scene.GetIRoot();
        root.iParam.XAdd_RunEvent("score" + otherNumber, 1);
        int score = (int)root.iParam.Get("score" + otherNumber);
        if(score >= 5) {
            root.iParam.XPut("winID", otherNumber);
            root.FindIActor("end").Run("show_end");
        }
        else {
            scene.Run(() -> restartRound(scene), 1f);
        }
        ((BaseScene)root.iParam.Get("base_game")).recordResult(otherNumber);
    }

    public static class BotAimer {
        public BotAimer(IActor bot) {
            IGroup board = bot.GetIParent();
            IActor ball = board.FindIActor("ball");
            Actor mid = board.FindActor("mid");
            Actor botActor = bot.GetActor();
            Actor ballActor = ball.GetActor();
            // Captured once as the bot's own central height, and used as the aim whenever the ball
            // is on the other half.
            float botY = botActor.getY(Align.center);
            MouseDrag mouseDrag = (MouseDrag)bot.iParam.Get("mouse");

            float skill = ((BaseScene)board.GetIRoot().iParam.Get("base_game")).getWinRate();
            float speed = pickBallSpeed(skill);

            MouseJointDef mouseDef = mouseDrag.mouseDef;
            // One skill-based value sets both the joint's frequency and its maximum force, and it
            // is set before startDrag is called.
            mouseDef.frequencyHz = speed;
            mouseDef.maxForce = speed;

            mouseDrag.startDrag(bot.GetStagePosition(Align.center));

            bot.iComponents.Add(new IComponent("update") {
                private final Vector2 aim = new Vector2();
                @Override
                public void Update(float dt) {
                    // When the round ends, the aimer releases the drag and removes its own update.
                    boolean endGame = (boolean)board.iParam.Get("endGame", false);
                    if(endGame) {
                        mouseDrag.release();
                        bot.iComponents.Remove("update");
                        return;
                    }
                    // The aim is the ball's horizontal center at its top edge, in board
                    // coordinates.
                    aim.set(ballActor.getX(Align.center), ballActor.getY(Align.top));
                    // When the ball's center is below the "mid" actor's center, the bot keeps its
                    // starting height and only follows the ball sideways.
                    if(ballActor.getY(Align.center) < mid.getY(Align.center)) {
                        aim.y = botY;
                    }
                    // The aim is copied into a new vector before conversion to stage coordinates,
                    // so the reused field is not changed.
                    mouseDrag.dragTo(board.GetActor().localToStageCoordinates(new Vector2(aim)));
                }
            });
        }
    }

    public static float pickBallSpeed(float skill) {
        System.out.println(skill);
        // Each band returns a fixed value. Example: skill 0.65 gives 500, and 0.8 or more gives
        // 1000.
        if(skill < 0.5f) return 200f;
        else if(skill < 0.6f) return 300f;
        else if(skill < 0.7f) return 500f;
        else if(skill < 0.8f) return 800f;
        else return 1000f;
    }

}
