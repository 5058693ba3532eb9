/*
 * Connects a two-player pocket-ball table, built from scene actors, to Box2D listeners and touch
 * input. Each player slides a checker along a panel and then drags to shoot it. Moving actors join
 * the shared root "balls" set and leave it when they slow down or touch a hole. Non-checker actors
 * that touch a hole are queued in the root "list". When the set empties, onCheckerSettled credits
 * the queued actors to "list1" or "list2", updates the scores and runs a board script such as
 * "checkTurn" or "nextTurn". advanceTurn ends the game once either list holds 9.
 */
package app.billiards;

import Extend.Box2D.IBody;
import Extend.Box2D.IBodyListener;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.Align;

import app.core.AudioManager;

public class PoolTableScene extends BaseScene {
    public PoolTableScene(IGroup iGroup) {
        super(iGroup);
        // Shared set of actors that are currently moving after a shot; setupBallBody and setupHole
        // fetch it, so it must exist before they run.
        iGroup.iParam.XPut("balls",new ObjectSet<Actor>());
        IGroup iBoard = iGroup.FindIGroup("board");
        setupBallBody(iBoard.FindIActor("ball"));
        iBoard.FindIGroup("holes").ForIChild(PoolTableScene::setupHole);
        // Both groups get the same motion tracking as "ball", so any of their actors keeps the
        // shot open while it moves.
        iBoard.FindIGroup("group1").ForIChild(PoolTableScene::setupBallBody);
        iBoard.FindIGroup("group2").ForIChild(PoolTableScene::setupBallBody);
        setupInputPanel(1,iBoard);
        setupInputPanel(2,iBoard);
    }
    private static void requestTurnCheck(IGroup iBoard) {
        iBoard.Run("checkTurn");
    }
    /**
     * Sends iActor back, passes the turn and plays the error sound; used when "hold" is 1 and no
     * pocketed actor has the shooter's id or id 0.
     */
    private static void backAndNextTurn(IActor iActor,IGroup iRoot)
    {
        iActor.Run("back");
        iRoot.FindIActor("board").Run("nextTurn");
        AudioManager.instance.playSound("wrong");
    }
    private static void nextTurn(IGroup iRoot) {
        iRoot.FindIActor("board").Run("nextTurn");
    }
    /**
     * Scheduled 0.4 seconds after a miss; it runs the same board script as nextTurn.
     */
    private static void nextTurnAfterMiss(IGroup iRoot) {
        iRoot.FindIActor("board").Run("nextTurn");
    }
    private static void startBall(IGroup panel) {
        panel.RunAction("start_ball");
    }
    // the game ends once a player's list holds 9 balls
    private static void advanceTurn(IGroup iRoot,Runnable onContinue) {
        // Player 1 is tested first, so sizes 9 and 9 end the game for player 1, sizes 8 and 9 end
        // it for player 2, and onContinue runs only while both are below 9.
        int winID = 1;
        if (getPlayerList(1,iRoot).size < 9)
            if (getPlayerList(2,iRoot).size < 9)
                onContinue.run();
            else endGame(2,iRoot);
        else endGame(winID,iRoot);
    }
    /**
     * Chooses the follow-up when the shooter pocketed an actor with their own id or id 0,
     * branching on "ball"'s "hold" counter and "inHole" flag; "hold" is read with no default, so
     * it must already be set.
     */
    private static void handleHold(int colID,IGroup iBoard) {
        IActor iBall = iBoard.FindIActor("ball");
        int holdCount = iBall.iParam.Get("hold");
        if (holdCount >= 2)
        {
            advanceTurn((IGroup) iBoard.GetIRoot(),() -> onHoldEnd(iBoard));
            return;
        }
        boolean inHole = iBall.iParam.Get("inHole",false);
        if (inHole)
        {
            iBall.Run("hold" + colID);
            advanceTurn((IGroup) iBoard.GetIRoot(),() -> onInHoleReturn(iBoard));
            return;
        }
        int otherID = colID == 1 ? 2 : 1;
        // An opponent who already holds 9 wins before the shooter's own list is looked at.
        if (getPlayerList(otherID,(IGroup) iBoard.GetIRoot()).size >= 9)
        {
            endGame(colID == 1 ? 2 : 1,(IGroup) iBoard.GetIRoot());
            return;
        }
        Array<IActor> list = getPlayerList(colID,(IGroup) iBoard.GetIRoot());
        // With "hold" at 0 and 9 of the shooter's actors listed, the last one added is sent back
        // and the turn passes instead of being checked.
        if (holdCount == 0)
        {
            String tag = "checkTurn";
            if (list.size >= 9)
            {
                list.pop().Run("back");
                tag = "nextTurn";
            }
            iBoard.Run(tag);
            return;
        }
        else iBall.Run("hold_done");
        advanceTurn((IGroup) iBoard.GetIRoot(),() -> requestTurnCheck(iBoard));
    }
    /**
     * Runs when the moving set empties. A stored turnID of 0 means player 1 shot, so the checker
     * looked up is "checker1".
     */
    private static void onCheckerSettled(IGroup iRoot) {
        int turnID = iRoot.iParam.Get("turnID",0) + 1;
        IActor waitingChecker = iRoot.FindIGroup("board").FindIActor("checker" + turnID);
        // Holds the non-checker actors that setupHole saw touch a hole.
        Array<IActor> balls = iRoot.iParam.Get("list");
        Array<IActor> list1 = getPlayerList(1,iRoot);
        Array<IActor> list2 = getPlayerList(2,iRoot);
        IBody iBody = waitingChecker.iComponents.Get("body");
        iRoot.FindIGroup("board").FindIActor("ball").iParam.XPut("inHole",false);
        // An active checker body leads to crediting the pocketed actors; an inactive one takes the
        // miss path below.
        if (iBody.IsActiveBody()) {
            boolean passTurn = true;
            for (IActor iActor : balls) {
                int col = iActor.iParam.Get("id");
                // An actor with the shooter's id or id 0 keeps the turn. Id-0 actors are flagged
                // as in hole, and all others go to the list matching their id, even the
                // opponent's.
                if (col == turnID || col == 0) passTurn = false;
                if (col == 0) iActor.iParam.XPut("inHole",true);
                else getPlayerList(col,iRoot).add(iActor);
            }
            waitingChecker.Run("reset");
            if (!passTurn) handleHold(turnID,iRoot.FindIGroup("board"));
            else {
                IActor iBall = iRoot.FindIGroup("board").FindIActor("ball");
                int hold = iBall.iParam.Get("hold",0);
                if (hold == 1) {
                    advanceTurn(iRoot,() -> backAndNextTurn(iBall,iRoot));
                }
                else advanceTurn(iRoot,() -> nextTurn(iRoot));
            }
        }
        else {
            // Miss path: every pocketed actor is sent back, the shooter loses the actor most
            // recently added to their list, and the turn passes after 0.4 seconds.
            for (IActor iActor : balls)
                iActor.Run("back");
            IActor iBall = iRoot.FindIGroup("board").FindIActor("ball");
            int hold = iBall.iParam.Get("hold",0);
            if (hold == 1) {
                iBall.Run("back");
            }
            Array<IActor> list = getPlayerList(turnID,iRoot);
            if (list.size > 0) {
                IActor wrongCheck = list.pop();
                wrongCheck.Run("back");
                iRoot.iParam.XPut_RunEvent("score" + turnID,list.size);
            }
            iRoot.Run(() -> nextTurnAfterMiss(iRoot),0.4f);
            AudioManager.instance.playSound("wrong");
        }
        // Both scores are re-emitted from the list sizes on every call, after either path has
        // changed the lists.
        iRoot.iParam.XPut_RunEvent("score" + 1,list1.size);
        iRoot.iParam.XPut_RunEvent("score" + 2,list2.size);
    }
    private static void endGame(int winID,IGroup iRoot) {
        iRoot.FindActor("board").clearActions();
        iRoot.iParam.XPut("end_game",true);
        iRoot.FindActor("board").setTouchable(Touchable.disabled);
        iRoot.iParam.XPut("winID",winID);
        iRoot.FindIActor("end").Run("show_end");
    }
    /**
     * While "ball_moving" is true, an actor joins the moving set once its speed is above 0. It
     * leaves the set, with its body reset, when the speed falls below 0.3.
     */
    private static void setupBallBody(IActor iActor) {
        IGroup iRoot = (IGroup) iActor.GetIRoot();
        ObjectSet<Actor> balls = iRoot.iParam.Get("balls");
        IBody iBody = iActor.iComponents.Get("body");
        iBody.AddEvent("fixBall",new IBodyListener() {
            @Override
            public void OnBeginContact(IBody me, Fixture meFixture, Contact contact) {
                // Only contacts whose summed separations, scaled by 1000, exceed 10 play the
                // hit sound.
                if (Math.abs(contact.getWorldManifold().getSeparations()[0] + contact.getWorldManifold().getSeparations()[1]) * 1000f > 10)
                    AudioManager.instance.playSoundDelayed("cack");
            }
            @Override
            public void OnUpdate(float dt) {
                // Nothing is tracked between shots; the shooter sets this flag and removeBall
                // clears it.
                if (!iRoot.iParam.Get("ball_moving",false)) return;
                Vector2 velocity = iBody.body.getLinearVelocity();
                boolean find = balls.contains(iActor.GetActor());
                float speed;
                if ((speed = velocity.len()) < 0.3f && find) {
                    iBody.Reset();
                    removeBall(balls,iActor);
                }
                else if (speed > 0 && !find)
                    balls.add(iActor.GetActor());
            }
        });
    }
    /**
     * Centres dot on v, then pushes it back inside its parent. For example, a dot 40 wide at v 290
     * in a parent 300 wide has x 270 and right edge 310, so it moves to x 260.
     */
    private static void clampToPanel(Actor dot,float v) {
        dot.setX(v,Align.center);
        if (dot.getX() < 0) dot.setX(0);
        float w = dot.getParent().getWidth();
        if (dot.getX(Align.right) > w) dot.setX(w,Align.right);
    }
    private static Array<IActor> getPlayerList(int i,IGroup iGroup) {
        return iGroup.iParam.Get("list" + i);
    }
    /**
     * Makes the checker shootable by dragging. The drag offset from dot0's starting centre,
     * reversed, is the pull vector, and dot1 shows it mirrored on the other side.
     */
    private static void setupShooter(IGroup iGroup,Runnable onEnd) {
        setupBallBody(iGroup);
        Actor dot0 = iGroup.FindActor("dot0");
        Actor dot1 = iGroup.FindActor("dot1");
        // Captured once here, so moving dot0 during a drag never shifts the reference point.
        Vector2 dot0Pos = iGroup.FindIActor("dot0").GetPosition(Align.center);
        IBody iBody = iGroup.iComponents.Get("body");
        iGroup.GetActor().addListener(new ClickListener(){
            final Vector2 pull = new Vector2();
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer != 0) return false;
                dot0.setPosition(x,y,Align.center);
                // Pull points from the touch back to the rest point; a touch 100 below it gives
                // (0, 100) and places dot1 100 above.
                pull.set(dot0Pos).sub(x,y);
                if (pull.len() > 200f)
                    pull.setLength(200f);
                iGroup.RunAction(pull.len() < 50f ? "inValid" : "valid");
                Vector2 dot1Pos = new Vector2(dot0Pos).add(pull);
                dot1.setPosition(dot1Pos.x,dot1Pos.y,Align.center);
                return true;
            }
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                dot0.setPosition(x,y,Align.center);
                pull.set(dot0Pos).sub(x,y);
                if (pull.len() > 200f)
                    pull.setLength(200f);
                iGroup.RunAction(pull.len() < 50f ? "inValid" : "valid");
                Vector2 dot1Pos = new Vector2(dot0Pos).add(pull);
                dot1.setPosition(dot1Pos.x,dot1Pos.y,Align.center);
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                iGroup.RunAction("clear");
                // Pulls shorter than 50 are dropped with no shot, the same threshold that shows
                // "inValid" during the drag.
                if (pull.len() < 50f) return;
                // Touch is turned off so the same checker cannot be shot again while it moves.
                iGroup.GetActor().setTouchable(Touchable.disabled);
                // The shot uses pull with 0.07, so the cap of 200 also caps shot strength.
                iBody.body.setLinearVelocity(pull.scl(0.07f));
                // This flag turns on motion tracking in setupBallBody. pull now holds the scaled
                // velocity, so a full 200 pull gives speed 14; touchDown recomputes pull before
                // the next shot.
                iGroup.GetIRoot().iParam.XPut("ball_moving",true);
                onEnd.run();
            }
        });
    }
    /**
     * On contact, each hole tags the touching actor with this hole and runs its "onDrop" script.
     * Non-checker actors are queued in "list" for onCheckerSettled, and removing a moving actor
     * here can itself end the shot.
     */
    private static void setupHole(IActor iActor) {
        IBody iBody = iActor.iComponents.Get("body");
        IGroup iRoot = (IGroup) iActor.GetIRoot();
        ObjectSet<Actor> balls = iRoot.iParam.Get("balls");
        Array<IActor> list = iRoot.iParam.Get("list");
        iBody.AddEvent("carom",new IBodyListener() {

            @Override
            public void OnBeginContact(IBody other,Fixture otherFixture, Contact contact) {
                IActor dropped = other.GetIActor();
                dropped.iParam.XPut("hole",iActor);
                dropped.Run("onDrop");
                if (!dropped.name.startsWith("checker")) list.add(dropped);
                if (balls.contains(dropped.GetActor()))
                    removeBall(balls,dropped);
            }
        });
    }
    /**
     * Links panel colID to checker colID: the panel's dot follows the touch x, and the checker is
     * centred on the dot's centre converted into board coordinates.
     */
    private static void setupInputPanel(int colID,IGroup iBoard) {
        IGroup panel = (IGroup) iBoard.FindIActor("input" + colID);
        Actor dot = panel.FindActor("dot");
        // The dot's local centre, converted on every touch so the checker lines up with the dot's
        // middle.
        Vector2 dotPos = new Vector2(dot.getWidth() / 2f,dot.getHeight() / 2f);
        IGroup checker = (IGroup) iBoard.FindIActor("checker" + colID);
        panel.GetActor().addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer != 0) return false;
                clampToPanel(dot,x);
                Vector2 newPos = dot.localToActorCoordinates(iBoard.GetActor(), new Vector2(dotPos));
                checker.GetActor().setX(newPos.x,Align.center);
                checker.Run("onDrag");
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                clampToPanel(dot,x);
                Vector2 newPos = dot.localToActorCoordinates(iBoard.GetActor(), new Vector2(dotPos));
                checker.GetActor().setX(newPos.x,Align.center);
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                checker.Run("onUp");
            }
        });
        // A finished shot runs the panel's "start_ball" action.
        setupShooter(checker,() -> {
            startBall(panel);
        });
    }
    /**
     * onCheckerSettled is called only from here, so a shot counts as over only when the last
     * moving actor leaves the set; this also clears "ball_moving".
     */
    private static void removeBall(ObjectSet<Actor> balls,IActor iActor) {
        IGroup iRoot = (IGroup) iActor.GetIRoot();
        balls.remove(iActor.GetActor());
        if (balls.isEmpty()) {
            iRoot.iParam.XPut("ball_moving", false);
            onCheckerSettled(iRoot);
        }
    }
    private static void onHoldEnd(IGroup iBoard) {
        iBoard.Run("checkTurn");
    }
    private static void onInHoleReturn(IGroup iBoard) {
        iBoard.Run("checkTurn");
    }
}
