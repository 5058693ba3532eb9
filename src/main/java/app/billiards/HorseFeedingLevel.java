/*
 * Runs a two-horse feeding match where each horse's mouth body reacts to contacts with balls from
 * two ball groups. A ball from the group with the same number as the horse runs action "add" plus
 * that number, and a ball from the other group runs "sub" plus that number; then the ball is
 * destroyed and a new one spawned. Input areas 1 and 2 make their horse play "eat" unless it is
 * already eating. The match ends when score1 or score2 reaches 50. In bot mode, input2 is disabled
 * and horse 2 is fed on a timer that repeats every 1 to 3 seconds.
 */
package app.billiards;

import Extend.Box2D.IBody;
import Extend.Box2D.IBodyListener;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IComponent.IComponent;

import app.core.AppData;
import app.core.Callbacks;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class HorseFeedingLevel extends BaseScene {

    public HorseFeedingLevel(IGroup iroot) {
        super(iroot);

        IGroup board = iroot.FindIGroup("board");

        // The board's "newRound" and "start" entries and each ball group's "newBall" entry are
        // bound to handlers here.
        board.iParam.SetRun1("newRound", (Callbacks.Consumer<IGroup>) HorseFeedingLevel::onNewRound);
        board.iParam.SetRun1("start", (Callbacks.Consumer<IGroup>) HorseFeedingLevel::onStart);
        board.FindIActor("grBall1").iParam.SetRun1("newBall", (Callbacks.Consumer<IGroup>) HorseFeedingLevel::spawnBall);
        board.FindIActor("grBall2").iParam.SetRun1("newBall", (Callbacks.Consumer<IGroup>) HorseFeedingLevel::spawnBall);

        setupMouth(board.FindIGroup("horse1"));
        setupMouth(board.FindIGroup("horse2"));

        setupInput(board.FindIActor("input1"));
        setupInput(board.FindIActor("input2"));
    }

    private static void scheduleEat(IGroup parent) {
        parent.Run(() -> startBotEating(parent), MathUtils.random(1f, 3f));
    }

    private static void setupMouth(IGroup horse) {
        int horseNumber = (int) horse.iParam.Get("number");
        IBody mouthBody = (IBody) horse.FindIActor("mouth").iComponents.Get("body");
        IGroup root = (IGroup) horse.GetIRoot();

        mouthBody.AddEvent(new IBodyListener() {
            @Override public void OnBeginContact(IBody iBody, Fixture fixture, Contact contact) {
                IActor ball = iBody.GetIActor();
                // Contacts with actors whose names do not start with "ball" are ignored.
                if (!ball.name.startsWith("ball")) return;
                boolean endGame = (boolean) root.iParam.Get("end_game", false);
                // Contacts after the match has ended are ignored.
                if (endGame) return;

                IGroup grParent = ball.GetIParent();
                int number = (int) grParent.iParam.Get("number");
                IActor add = grParent.Obtain("add");
                add.iParam.XPut("ballx", ball);
                // For example, horse 1 touching a ball from group 1 runs "add1", and a ball from
                // group 2 runs "sub1".
                add.RunAction((horseNumber == number ? "add" : "sub") + horseNumber);
                add.Run("eff");

                ball.Run("destroy");
                // A replacement ball is obtained from the same group straight away.
                respawnBall(grParent);

                int score1 = (int) root.iParam.Get("score1");
                int score2 = (int) root.iParam.Get("score2");

                // A tie at 50 or more gives winID 2, because score1 > score2 is then false.
                if (score1 >= 50 || score2 >= 50) {
                    // Actions queued on the board are cleared and the board stops taking touches.
                    root.FindActor("board").clearActions();
                    root.FindActor("board").setTouchable(Touchable.disabled);

                    root.iParam.XPut("end_game", true);
                    root.iParam.XPut("winID", score1 > score2 ? 1 : 2);
                    root.FindIActor("end").Run("show_end");
                }

            }
        });
    }

    private static void setupInput(IActor input) {
        int number = (int) input.iParam.Get("number");
        input.GetActor().addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                feedHorse(number, input.GetIParent());
            }
        });
    }

    private static void spawnBall(IGroup parent) {
        final IActor ball = parent.Obtain("ball");
        ball.Run("reset");
        final IBody body = (IBody) ball.iComponents.Get("body");
        // Each spawn adds a new update component to the ball obtained.
        ball.iComponents.Add(new IComponent("update") {
            @Override public void Update(float dt) {
                // keep the ball moving: a slow ball gets a new random speed in the same direction
                Vector2 v = new Vector2(body.body.getLinearVelocity());
                // Below speed 3 the ball is pushed back to a random speed of 3 to 7. A zero
                // velocity has no direction to normalize, so it takes a random one.
                if (v.len() < 3f) {
                    if (v.isZero()) v.setToRandomDirection(); else v.nor();
                    v.scl(MathUtils.random(3f, 7f));
                    body.body.setLinearVelocity(v);
                }
            }
        });
    }

    private static void onNewRound(IGroup parent) {
        parent.GetActor().setTouchable(Touchable.enabled);
        parent.GetIParent().FindIActor("countdown").Run("count");
    }

    private static void onStart(IGroup parent) {
        parent.FindIActor("grBall1").Do("spawn_ball");
        parent.FindIActor("grBall2").Do("spawn_ball");

        String gameMode = (String) AppData.instance.Get("game_mode");
        if (!gameMode.equals("bot")) return;

        // In bot mode, input2 is disabled so only the timer feeds horse 2.
        parent.FindActor("input2").setTouchable(Touchable.disabled);
        scheduleEat(parent);

    }

    private static void feedHorse(int n, IGroup board) {
        IGroup horse = board.FindIGroup("horse" + n);
        boolean eating = (boolean) horse.iParam.Get("eating", false);
        // While the eating flag is set, further feeds of that horse are ignored.
        if (eating) return;
        horse.RunAction("eat");
    }

    static void respawnBall(IGroup ballGroup) {
        spawnBall(ballGroup);
    }

    // run for the bot mode
    private static void startBotEating(IGroup parent) {
        // The next bot feed is scheduled before feeding, so the timer keeps repeating even when
        // the horse is busy eating.
        scheduleEat(parent);
        feedHorse(2, parent);
    }
}
