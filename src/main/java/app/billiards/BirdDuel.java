/*
 * Runs a two-bird duel on a scene graph. Touching either input actor makes its numbered bird flap.
 * Each bird's physics body reports contacts: when the body passed as self belongs to an actor
 * named "wall", the bird flips, a column on its side is raised and the "set_target" routine runs
 * again. Any other contact counts that bird as dead and gives the other bird a point. The board's
 * "end" flag lets only the first death in a round score. In "bot" mode, bird2 ignores input2 and
 * is steered each frame toward a column picked by how many free neighbours it has.
 */
package app.billiards;

import Extend.Box2D.IBody;
import Extend.Box2D.IBodyListener;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import app.core.AppData;
import app.core.Callbacks;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public class BirdDuel extends BaseScene{
    /**
     * Registers the board's "newRound" and "start" callbacks, then wires input1/bird1 and
     * input2/bird2 through setupBird.
     */
    public BirdDuel(IGroup root){
        super(root);
        IGroup board = root.FindIGroup("board");
        board.iParam.SetRun1("newRound",(Callbacks.Callback<IGroup>) b->{
            resetRound(b);
        });
        board.iParam.SetRun1("start",(Callbacks.Callback<IGroup>) b->{
            startGame(b);
        });
        setupBird(board.FindIActor("input1"));
        setupBird(board.FindIActor("input2"));
    }

    /**
     * A "dir" of 1 picks the right column group and anything else picks the left. Inner columns
     * that are not "up" are scored 0–2 by their free neighbours, sorted with compareScore, and the
     * first one is returned. For example, with 10 columns, index 5 with free slots at 4 and 6
     * scores 2. If no column qualifies, Array.first throws on the empty list.
     */
    private static IActor selectBestTarget(IActor bird) {
        int wall = (Integer)bird.iParam.Get("dir");
        String side = (wall == 1)?"right":"left";
        IGroup board = bird.GetIParent().FindIGroup(side);
        System.out.println(board.name);
        Array columns = (Array)board.iParam.Get("list");
        Array<IActor> holes = new Array<IActor>();
        for (Iterator iter = columns.iterator(); iter.hasNext(); ) {
            IActor select = (IActor) iter.next();

            int index = select.GetActor().getZIndex();
            // Skips the two outermost columns at each end. With 10 columns, only z-indices 2 to 7
            // are considered.
            if (index >= 2 && index < columns.size - 2) {
                boolean blocked = select.iParam.Get("up", false);
                if (!blocked) {
                    float score = 0;
                    score+=isSlotFree(index - 1, (Group) board.GetActor());
                    score+=isSlotFree(index + 1, (Group) board.GetActor());
                    select.iParam.XPut("score",score);
                    holes.add(select);
                }
            }
        }
        // compareScore hands each pair to IActor.Comparator with o1 before o0, the reverse of the
        // sort's own order.
        holes.sort((o0, o1) -> {
            return compareScore(o0,o1);
        });
        System.out.println(holes.first().iParam.Get("score")+"_"+holes.peek().iParam.Get("score"));
        return holes.first();
    }
    /**
     * Neighbours are looked up by child index. An index outside the children counts as blocked
     * (0), just as an "up" slot does.
     */
    private static int isSlotFree(int index, Group root) {
        if (index<0 || index>=root.getChildren().size) return 0;
        IActor slot = IActor.GetIActor(root.getChild(index));
        boolean up = slot.iParam.Get("up", false);
        return (up==false)?1:0;
    }
    private static void setupBird(IActor input){
        int number = (Integer)input.iParam.Get("number");
        IGroup board = input.GetIParent();
        input.GetActor().addListener(new ClickListener() {
            // Returning true claims the touch; every press makes the bird flap once.
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                flyBird(number,board);
                return true;
            }
        });
        IActor bird = board.FindIActor("bird"+number);
        ((IBody)bird.iComponents.Get("body")).AddEvent(new IBodyListener(){
            @Override
            public void OnBeginContact(IBody self,Fixture other,Contact contact){
                if (self.GetIActor().name.equals("wall")){
                    bird.Run("flip");
                    // The side is taken from the bird's centre relative to the board's
                    // midpoint.
                    boolean onRight = bird.GetActor().getX(Align.center)>board.GetActor().getWidth()/2;
                    String side = onRight?"right":"left";
                    IActor column = board.FindIActor(side);
                    column.Run("make_up");
                    // Re-picks the bot's target after the column change. The routine is only
                    // installed by startGame in bot mode.
                    bird.iParam.Run("set_target");
                }else scorePoint(number,board);
            }
        });
    }
    /**
     * Clears "end" and re-enables touch, both of which scorePoint turned off, before the new round
     * and its countdown start.
     */
    private static void resetRound(IGroup board){
        board.iParam.XPut("end",false);
        board.GetActor().setTouchable(Touchable.enabled);
        IGroup root = (IGroup)board.GetIRoot();
        board.Run("newRound");
        root.FindIActor("countdown").Run("count");
    }
    /**
     * Everything after board.Run("start") applies only in "bot" mode. "set_target" is installed
     * before its first call because wall contacts call it too.
     */
    private static void startGame(IGroup board){
        board.Run("start");
        String mode=(String)AppData.instance.Get("game_mode");
        if (!mode.equals("bot")) return;
        IActor bird=board.FindIActor("bird2");
        bird.iParam.SetRun("set_target",()->{
            bird.iParam.XPut("target",selectBestTarget(bird));
        });
        bird.iParam.Run("set_target");
        Actor user=board.FindActor("input2");
        user.setTouchable(Touchable.disabled);
        startBotLoop(board);
    }
    /**
     * Schedules one bot update after a frame delay. updateBotBird calls back here, so the loop
     * repeats every frame.
     */
    private static void startBotLoop(IGroup board){
        IActor bird=board.FindIActor("bird2");
        board.Run(()->{
            updateBotBird(bird,board);
        },Callbacks.frameDelay());
    }
    private static void updateBotBird(IActor bird,IGroup board){
        IActor target = (IActor)bird.iParam.Get("target");
        Vector2 targetPos = target.GetLocalToActor(board.GetActor(),Align.center);
        // The bot flaps only while it is less than 50 units above its target's centre.
        if (bird.GetActor().getY(Align.center)<targetPos.y+50){
            bird.Run("fly");
        }
        startBotLoop(board);
    }
    private static void flyBird(int number,IGroup board){
        IActor bird = board.FindIActor("bird"+number);
        bird.Run("fly");
    }

    private static int compareScore(IActor o0, IActor o1){
        return IActor.Comparator(o1,o0,"score");
    }

    /**
     * The "end" flag is set before anything else, so a second contact in the same round returns at
     * once. The winner is the other number (dead 1 gives winner 2). Three points end the match;
     * otherwise a new round starts after a delay of 1.
     */
    private static void scorePoint(int deadNumber, IGroup board){
        boolean end=board.iParam.Get("end",false);
        if (end) return;
        board.iParam.XPut("end",true);
        int winner=(deadNumber==1)?2:1;
        board.GetActor().clearActions();
        board.GetActor().setTouchable(Touchable.disabled);
        board.FindIActor("bird"+winner).Run("stop");
        board.FindIActor("bird"+deadNumber).Run("destroy");
        IGroup root=(IGroup)board.GetIRoot();
        root.iParam.XAdd_RunEvent("score"+winner,1);
        int score = (Integer)root.iParam.Get("score"+winner);
        if (score>=3){
            showWinner(winner,root);
        }else{
            board.Run(()->nextRound(board),1);
        }
    }
    private static void nextRound(IGroup board){
        resetRound(board);
    }
    /**
     * Stores the winner under "winID" for the end screen, then shows it.
     */
    private static void showWinner(int winner,IGroup root){
        root.iParam.XPut("winID",winner);
        root.FindIActor("end").Run("show_end");
    }
}
